package com.melnonex.jpospay.activity;

/**
 * Click listener that holds the activity and seven input fields, so the handler can read their
 * current contents when the view is clicked.
 */
public final /* synthetic */ class MainActivityExternalSyntheticLambda13 implements android.view.View.OnClickListener {
    public final /* synthetic */ MainActivity activity;
    public final /* synthetic */ android.widget.EditText editText1;
    public final /* synthetic */ android.widget.EditText editText2;
    public final /* synthetic */ android.widget.EditText editText3;
    public final /* synthetic */ android.widget.EditText editText4;
    public final /* synthetic */ android.widget.EditText editText5;
    public final /* synthetic */ android.widget.EditText editText6;
    public final /* synthetic */ android.widget.EditText editText7;

    public /* synthetic */ MainActivityExternalSyntheticLambda13(
        com.melnonex.jpospay.activity.MainActivity mainActivity, android.widget.EditText editText,
        android.widget.EditText editText2, android.widget.EditText editText3, android.widget.EditText editText4,
        android.widget.EditText editText5, android.widget.EditText editText6, android.widget.EditText editText7
    ) {
        this.activity = mainActivity;
        this.editText1 = editText;
        this.editText2 = editText2;
        this.editText3 = editText3;
        this.editText4 = editText4;
        this.editText5 = editText5;
        this.editText6 = editText6;
        this.editText7 = editText7;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        // Passes the fields in constructor order, followed by the clicked view; swapping any two
        // would hand the handler the wrong inputs.
        com.melnonex.jpospay.activity.MainActivity.$r8$lambda$Yy3pLIiSXiDjttlnSRAq6kQtx10(
            this.activity, this.editText1, this.editText2, this.editText3, this.editText4, this.editText5,
            this.editText6, this.editText7, view
        );
    }
}
