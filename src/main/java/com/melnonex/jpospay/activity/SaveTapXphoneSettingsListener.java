package com.melnonex.jpospay.activity;

/**
 * Click listener that holds the activity and seven input fields, so the handler can read their
 * current contents when the view is clicked.
 */
public final class SaveTapXphoneSettingsListener implements android.view.View.OnClickListener {
    public final MainActivity activity;
    public final android.widget.EditText clientIdInput;
    public final android.widget.EditText clientSecretInput;
    public final android.widget.EditText uidInput;
    public final android.widget.EditText deviceIdInput;
    public final android.widget.EditText merchantIdInput;
    public final android.widget.EditText terminalIdInput;
    public final android.widget.EditText loginInput;

    public SaveTapXphoneSettingsListener(
        com.melnonex.jpospay.activity.MainActivity mainActivity, android.widget.EditText clientIdInput,
        android.widget.EditText clientSecretInput, android.widget.EditText uidInput, android.widget.EditText deviceIdInput,
        android.widget.EditText merchantIdInput, android.widget.EditText terminalIdInput, android.widget.EditText loginInput
    ) {
        this.activity = mainActivity;
        this.clientIdInput = clientIdInput;
        this.clientSecretInput = clientSecretInput;
        this.uidInput = uidInput;
        this.deviceIdInput = deviceIdInput;
        this.merchantIdInput = merchantIdInput;
        this.terminalIdInput = terminalIdInput;
        this.loginInput = loginInput;
    }

    @Override
    public final void onClick(android.view.View view) {
        // Passes the fields in constructor order, followed by the clicked view; swapping any two
        // would hand the handler the wrong inputs.
        com.melnonex.jpospay.activity.MainActivity.saveTapXphoneSettings(
            this.activity, this.clientIdInput, this.clientSecretInput, this.uidInput, this.deviceIdInput, this.merchantIdInput,
            this.terminalIdInput, this.loginInput, view
        );
    }
}
