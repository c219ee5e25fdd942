/*
 * Runs as a payment front end that either configures itself or carries out one payment, depending
 * on whether it was started with an "amount" extra. Without an amount it stays open as a settings
 * screen. Terminal IP, port, device choice and network delay go into the activity's own
 * preferences (getPreferences), while the popup's client and merchant fields go into
 * "MySharedPrefs". With an amount, device choices 1 to 3 go through checkConnection and
 * makePayment against a local HTTP bridge, and device 4 goes through a credentials request,
 * fetchToken and an external app started for result, whose reply onActivityResult stores and turns
 * into the result. Retrofit callbacks arrive on the main thread and fill shared fields such as
 * isConnected, fetchedToken and connectionToken, which the next step of the same chain reads.
 */
package com.melnonex.jpospay.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.nfc.NfcAdapter
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.documentfile.provider.DocumentFile
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.melnonex.jpospay.AnlinkAPI
import com.melnonex.jpospay.AuthApi
import com.melnonex.jpospay.ConnectionTokenLink
import com.melnonex.jpospay.DirectoryAccessManager
import com.melnonex.jpospay.FetchTokenAPI
import com.melnonex.jpospay.ModelPaymentStorage
import com.melnonex.jpospay.ModelPurshaseParamsResponse
import com.melnonex.jpospay.ModelStatus
import com.melnonex.jpospay.ModelsConnected
import com.melnonex.jpospay.R
import com.melnonex.jpospay.closeDay
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * All state lives in mutable fields of this one instance; the popup, the network callbacks and
 * onActivityResult all read and write them, so a value typed in the popup reaches requests only
 * after Save copies it into the fields.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Filled from the link response body and sent as the "connection_token" extra by
     * deviceSetupUsingConnectionToken. It is replaced on every successful link reply, and is null
     * if that body had no token.
     */
    private var connectionToken :String? = null
    /**
     * Sent unchanged in the link request and with "_39" appended in the unlink and close-day
     * requests, so a saved value "D7" goes out there as "D7_39". It starts empty and is restored
     * from "MySharedPrefs" in onCreate.
     */
    var deviceIdTap = ""
    private lateinit var tapXphoneBtn : RadioButton
    private lateinit var tapXphoneBtnInit : TextView
    /**
     * Written by fetchToken's success callback and read by performPaymentTransaction, which that
     * callback calls next, so the launch always sees the token of the latest reply; it stays null
     * if the reply body or its token is missing, and the launch then goes ahead with a null
     * "token" extra.
     */
    private var fetchedToken: String? = null
    private var paymentToken: String? = null
    private var authToken: String? = null
    /**
     * The three credential fields start as placeholder text and keep it until onCreate finds a
     * stored value; onCreate passes each field as its own getString default, so a key never saved
     * leaves the placeholder in place, and that is what the credentials requests send.
     */
    var uid ="YOUR_UID"
    var client_id = "YOUR_CLIENT_ID"
    var client_secret = "YOUR_CLIENT_SECRET"
    private var serverResponse: String? = null
    companion object {
        /**
         * Identifies the storage permission request in onRequestPermissionsResult. Permission
         * results and activity results arrive through different callbacks, so sharing the value 1
         * with the device setup launch causes no clash.
         */
        private const val WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1

        /**
         * The popup's Save handler, reached through SaveTapXphoneSettingsListener with the fields
         * in the order client_id, client_secret, uid, deviceIdTap, merchant_id,
         * merchant_terminal_id, login.
         */
        @JvmStatic
        fun saveTapXphoneSettings(
            activity: MainActivity, clientIdInput: EditText, clientSecretInput: EditText, uidInput: EditText, deviceIdInput: EditText,
            merchantIdInput: EditText, terminalIdInput: EditText, loginInput: EditText, view: View
        ) = with(activity) {
            // Update global variables with input values from EditText fields
            client_id = clientIdInput.text.toString()
            client_secret = clientSecretInput.text.toString()
            uid = uidInput.text.toString()
            merchant_terminal_id = terminalIdInput.text.toString()
            deviceIdTap = deviceIdInput.text.toString()
            merchant_id = merchantIdInput.text.toString()
            login = loginInput.text.toString()

            // Save input values into SharedPreferences
            val prefs = getSharedPreferences("MySharedPrefs", MODE_PRIVATE)
            val editor = prefs.edit()
            editor.putString("client_id", client_id)
            editor.putString("client_secret", client_secret)
            editor.putString("uid", uid)
            editor.putString("deviceIdTap", deviceIdTap)
            editor.putString("merchant_id", merchant_id)
            editor.putString("merchant_terminal_id", merchant_terminal_id)
            editor.putString("login", login)
            // apply() writes to disk in the background, but the fields were already updated above,
            // so bind, unbind or close-day requests started right after Save already use the new
            // values.
            editor.apply()

            // Show a toast message indicating settings have been saved
            Toast.makeText(this, "Settings saved", Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Device buttons for stored choices 1 to 3; the device listener restyles them together with
     * the fourth choice's button so that only the checked one carries the highlighted background.
     */
    private lateinit var paxDevice: RadioButton
    private lateinit var verifoneDevice: RadioButton
    private lateinit var injenicoDevice: RadioButton
    /**
     * Delay buttons matched by id in the delay listener; at any time only the one for the current
     * choice carries the blue_btn background and white text.
     */
    private lateinit var second1: RadioButton
    private lateinit var second3: RadioButton
    private lateinit var second7: RadioButton

    /**
     * Acts as a toggle: when isConnected is true a tap only resets the labels and the flag,
     * without any request; otherwise it runs checkConnection, whose reply sets the labels.
     */
    private lateinit var checkConnectionButton : TextView
    private lateinit var supportButton: TextView
    /**
     * Saves the current IP and port texts under "IP" and "Port"; its view id is checkConnection,
     * but the button performs no connection check.
     */
    private lateinit var applyButton: TextView
    private lateinit var installButton: TextView
    private lateinit var radioGroupDevice: RadioGroup
    private lateinit var radioGroupDelay: RadioGroup
    /**
     * Created in onCreate and dereferenced with !! in refreshIntent and refreshIntentTapXphone, so
     * those two must only run after onCreate has made this assignment; in onCreate the payment
     * start comes later, which keeps that order.
     */
    private var gson: Gson? = null
    private lateinit var ipTextView : TextView
    private lateinit var portTextView : TextView
    /**
     * Hidden by performPaymentTransaction just before the external app is launched.
     */
    private lateinit var loadingFrame: ConstraintLayout
    private lateinit var loadingGif: ImageView
    /**
     * Decides which branch the connect button takes. Only checkConnection's callbacks set it and
     * the disconnect tap clears it; it is not stored, so each new instance starts disconnected.
     */
    private var isConnected = false
    /**
     * Passed as the last argument of every request to the terminal, in milliseconds. The delay
     * group sets it to 1000, 3000 or 7000 for stored choices 1, 2 and 3.
     */
    private var currentDelay = 1000
    /**
     * Holds the loading dialog shown by refreshUI in payment mode; onDestroy dismisses it if it is
     * still showing. It stays null for device 4 and in settings mode.
     */
    private var dialog: Dialog? = null
    //status connection values
    private var defaultIP = "192.168.31.31"
    private var defaultPort = "2000"
    /**
     * Each flag makes its radio group's listener ignore the change events caused by restoring the
     * saved choice (RadioGroup.check fires more than one); it is lowered after that check().
     */
    private var isInitialSelection = true
    private var isInitialSelection_deley = true
    private val sharedPrefsKey = "MyAppPrefs"
    private val isFirstRunKey = "isFirstRun"
    /**
     * Sent as a field of the link request only; the token request and both launch intents use the
     * literal "uk" instead of this field.
     */
    var app_language_code ="uk"
    //for tapPhone
    var merchant_id =""
    var merchant_terminal_id =""
    var login = ""
    /**
     * Must be created in onCreate before any click can call openDirectory; its callback receives
     * the directory the user picked and hands it to saveFileToDirectory.
     */
    private lateinit var directoryAccessManager: DirectoryAccessManager
//test variable
    private var isDebugError = false
    private var isDebug = false


    //This is an  override method called when the activity is created.
    //It sets the layout for the activity, initializes various UI components,
    //and retrieves values from the device's shared preferences.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // findViewById only finds views after setContentView, so every lookup below depends on
        // this line coming first.
        setContentView(R.layout.horixontal_main_new)

        // The callback runs only after the user has picked a directory in the system picker; it
        // copies the bundled asset there through saveFileToDirectory.
        directoryAccessManager = DirectoryAccessManager(this) { uri ->
            saveFileToDirectory(uri)
        }

        // On API 28 and above the directory picker is used and no runtime permission is needed;
        // below that the asset is written with plain file APIs, which first need the legacy
        // storage write permission.
        findViewById<TextView>(R.id.guideBtn).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                // For Android 9.0 (Pie, API level 28) and higher, use DirectoryAccessManager
                directoryAccessManager.openDirectory()
            } else {
                // For Android versions below 9.0, use external storage for file operations
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Asks for the permission and returns; the file is not written in this tap,
                    // and onRequestPermissionsResult only reports a refusal, so after granting,
                    // the user taps again to reach saveOrUpdateFile.
                    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), WRITE_EXTERNAL_STORAGE_REQUEST_CODE)
                } else {
                    saveOrUpdateFile(this)
                }
            }
        }



        // Keep the layout from resizing when the keyboard appears
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // Retrieve shared preferences
        sharedPrefs = getSharedPreferences("MySharedPrefs", Context.MODE_PRIVATE)

        // Check if it's the first run of the app
        val isFirstRun = sharedPrefs.getBoolean(isFirstRunKey, true)
        // Logs the activity's own preferences (getPreferences), where IP, port, device and delay
        // live, not the "MySharedPrefs" file opened just above.
        logSharedPrefs()

        // Initialize UI elements and fetch data related to device configuration
        radioGroupDevice = findViewById(R.id.radiogroupdevice)
        radioGroupDelay = findViewById(R.id.radiogroupdevice_1)

        paxDevice = findViewById(R.id.pax)
        verifoneDevice = findViewById(R.id.verifone)
        injenicoDevice = findViewById(R.id.injenico)
        tapXphoneBtn = findViewById(R.id.tapXphoneBtn)
        tapXphoneBtnInit = findViewById(R.id.tapXphone_btn)
        loadingFrame = findViewById(R.id.testl)
        second1 = findViewById(R.id.second_1)
        second3 = findViewById(R.id.second_3)
        second7 = findViewById(R.id.second_7)
        loadingGif = findViewById(R.id.loading_gif)
        // Same file as sharedPrefs. Each read passes the field's current value as default, so only
        // saved keys replace it; the elvis fallbacks exist because getString is declared with a
        // nullable return type.
        val prefs = getSharedPreferences("MySharedPrefs", MODE_PRIVATE)
        client_id = prefs.getString("client_id", client_id)?: client_id
        client_secret = prefs.getString("client_secret", client_secret) ?: client_secret
        uid = prefs.getString("uid", uid) ?: uid
        deviceIdTap = prefs.getString("deviceIdTap", deviceIdTap) ?: deviceIdTap
        merchant_id = prefs.getString("merchant_id", merchant_id) ?: merchant_id
        merchant_terminal_id = prefs.getString("merchant_terminal_id", merchant_terminal_id) ?: merchant_terminal_id
        login = prefs.getString("login", login) ?: login


        // Initialize Gson for JSON manipulation
        gson = Gson()


        // Initialize UI elements and fetch data related to device configuration
        ipTextView = findViewById(R.id.ip)
        ipTextView.clearFocus()
        portTextView = findViewById(R.id.port)
        // Called without text, it sets the log's colour to deep_black and, when the log is empty
        // or holds the placeholder, shows the centred "No records" text.
        updateLogisTextAndAlignment()

        checkConnectionButton = findViewById(R.id.checkConnection1)
        supportButton = findViewById(R.id.supportBtn)
        applyButton = findViewById(R.id.checkConnection)

        // finish() without setResult leaves the caller with RESULT_CANCELED and no "response"
        // extra, unlike the payment paths.
        val closeBtn = findViewById<TextView>(R.id.closeBtn)
        closeBtn.setOnClickListener {
            finish()
        }

        serverResponse?.let {
            Log.d("FullServerResponse", it)
        }

        // The three checks run in the order developer mode, root paths, NFC, and the first one
        // that fails shows its toast and stops; only a device that passes all three gets the
        // settings popup, anchored on the tapped view.
        tapXphoneBtnInit.setOnClickListener {
            // Check if developer mode is enabled
            val isDeveloperModeEnabled = Settings.Global.getInt(contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1
            // Check if the device is rooted by checking for common root paths
            val paths = arrayOf(
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su"
            )
            // Any single listed path existing is enough to count the device as rooted.
            val isRooted = paths.any { File(it).exists() }

            // Get the default NfcAdapter and check if NFC is present and enabled
            val nfcAdapter = NfcAdapter.getDefaultAdapter(this)
            val isNfcPresent = nfcAdapter != null
            val isNfcEnabled = nfcAdapter?.isEnabled == true

            when {
                // if the device is in developer mode, rooted, or lacks NFC
                isDeveloperModeEnabled -> {
                    // Developer mode enabled, show a message and do not open terminal
                    Toast.makeText(this, "Developer mode is enabled.", Toast.LENGTH_LONG).show()
                }
                isRooted -> {
                    // The device is rooted, show a message and do not open terminal
                    Toast.makeText(this, "The device is rooted.", Toast.LENGTH_LONG).show()
                }
                !isNfcPresent || !isNfcEnabled -> {
                    // NFC module is missing or disabled, show a message and do not open terminal
                    Toast.makeText(this, "NFC module is missing or disabled.", Toast.LENGTH_LONG).show()
                }
                else -> {
                    // The device is not rooted, does not have developer mode enabled and has NFC,
                    // so open the settings popup
                    showAddressPopup(it)
                }
            }
        }

        // Get the amount from the intent, if applicable
        val amount = intent.getStringExtra("amount")

        // Retrieve IP, Port, and selected device from shared preferences and set UI
        ipTextView.text = getIp(true)
        portTextView.text = getPort(true)
        radioGroupDevice.check(getDevice(true))

        // Set click listeners for IP and Port
        ipTextView.setOnClickListener { showEditDialog("IP", ipTextView) }
        portTextView.setOnClickListener { showEditDialog("Port", portTextView) }

        // Each branch highlights the checked button with blue_btn and white text, resets the other
        // three to background_for_edit and black text, then logs the choice. The chosen number 1
        // to 4 is stored under selectedDevice; an id matching no branch keeps deviceId at 1 and
        // still stores it.
        radioGroupDevice.setOnCheckedChangeListener { _, checkedId ->
            if (isInitialSelection) {
                return@setOnCheckedChangeListener
            }

            var deviceId = 1

            when (checkedId) {
                R.id.pax -> {
                    paxDevice.setBackgroundResource(R.drawable.blue_btn)
                    paxDevice.setTextColor(ContextCompat.getColor(this, R.color.white))

                    verifoneDevice.setBackgroundResource(R.drawable.background_for_edit)
                    verifoneDevice.setTextColor(ContextCompat.getColor(this, R.color.black))

                    injenicoDevice.setBackgroundResource(R.drawable.background_for_edit)
                    injenicoDevice.setTextColor(ContextCompat.getColor(this, R.color.black))

                    tapXphoneBtn.setBackgroundResource(R.drawable.background_for_edit)
                    tapXphoneBtn.setTextColor(ContextCompat.getColor(this, R.color.black))

                    deviceId = 1
                    updateLogisTextAndAlignment("| Device selected -> Pax 930")

                }
                R.id.verifone -> {
                    verifoneDevice.setBackgroundResource(R.drawable.blue_btn)
                    verifoneDevice.setTextColor(ContextCompat.getColor(this, R.color.white))

                    paxDevice.setBackgroundResource(R.drawable.background_for_edit)
                    paxDevice.setTextColor(ContextCompat.getColor(this, R.color.black))

                    injenicoDevice.setBackgroundResource(R.drawable.background_for_edit)
                    injenicoDevice.setTextColor(ContextCompat.getColor(this, R.color.black))

                    tapXphoneBtn.setBackgroundResource(R.drawable.background_for_edit)
                    tapXphoneBtn.setTextColor(ContextCompat.getColor(this, R.color.black))

                    deviceId = 2
                    updateLogisTextAndAlignment("| Device selected -> Verifone")
                }
                R.id.injenico -> {
                    injenicoDevice.setBackgroundResource(R.drawable.blue_btn)
                    injenicoDevice.setTextColor(ContextCompat.getColor(this, R.color.white))

                    paxDevice.setBackgroundResource(R.drawable.background_for_edit)
                    paxDevice.setTextColor(ContextCompat.getColor(this, R.color.black))

                    verifoneDevice.setBackgroundResource(R.drawable.background_for_edit)
                    verifoneDevice.setTextColor(ContextCompat.getColor(this, R.color.black))

                    tapXphoneBtn.setBackgroundResource(R.drawable.background_for_edit)
                    tapXphoneBtn.setTextColor(ContextCompat.getColor(this, R.color.black))

                    deviceId = 3
                    updateLogisTextAndAlignment("| Device selected -> Injenico")
                }
                R.id.tapXphoneBtn -> {
                    tapXphoneBtn.setBackgroundResource(R.drawable.blue_btn)
                    tapXphoneBtn.setTextColor(ContextCompat.getColor(this, R.color.white))

                    paxDevice.setBackgroundResource(R.drawable.background_for_edit)
                    paxDevice.setTextColor(ContextCompat.getColor(this, R.color.black))

                    verifoneDevice.setBackgroundResource(R.drawable.background_for_edit)
                    verifoneDevice.setTextColor(ContextCompat.getColor(this, R.color.black))

                    injenicoDevice.setBackgroundResource(R.drawable.background_for_edit)
                    injenicoDevice.setTextColor(ContextCompat.getColor(this, R.color.black))

                    deviceId = 4
                    updateLogisTextAndAlignment("| Device selected -> tapXphone")
                }
            }

            // Only selectedDevice is written; setShared skips its null arguments, so IP, port and
            // delay stay as they were.
            setShared(deviceId = deviceId)
        }


        // An unknown stored id falls back to the first device's button. The change events this
        // check() fires are the ones swallowed through isInitialSelection.
        val selectedDeviceId = getDevice(true)
        val selectedRadioButtonId = when (selectedDeviceId) {
            1 -> R.id.pax
            2 -> R.id.verifone
            3 -> R.id.injenico
            4 -> R.id.tapXphoneBtn
            else -> R.id.pax // Default to Pax
        }
        radioGroupDevice.check(selectedRadioButtonId)
        // Lowered only after the restoring check, so from here on each user tap reaches the
        // listener and is stored.
        isInitialSelection = false

        // Maps the tapped button to a stored choice and a delay in milliseconds: second_1 gives 1
        // and 1000, second_3 gives 2 and 3000, second_7 gives 3 and 7000. An unmatched id sets
        // 1000 ms and stores choice 1. The delay takes effect on the next checkConnection or
        // makePayment, which read currentDelay when they build their request.
        radioGroupDelay.setOnCheckedChangeListener { _, checkedId ->
            if (isInitialSelection_deley) {
                return@setOnCheckedChangeListener
            }
            var deleyTemp = 1
            when (checkedId) {
                R.id.second_1 -> {
                    second1.setBackgroundResource(R.drawable.blue_btn)
                    second1.setTextColor(ContextCompat.getColor(this, R.color.white))

                    second3.setBackgroundResource(R.drawable.background_for_edit)
                    second3.setTextColor(ContextCompat.getColor(this, R.color.black))

                    second7.setBackgroundResource(R.drawable.background_for_edit)
                    second7.setTextColor(ContextCompat.getColor(this, R.color.black))

                    deleyTemp = 1
                    updateLogisTextAndAlignment("| Network connection delay selected 1 second")
                    currentDelay = 1000
                }
                R.id.second_3 -> {
                    second3.setBackgroundResource(R.drawable.blue_btn)
                    second3.setTextColor(ContextCompat.getColor(this, R.color.white))

                    second1.setBackgroundResource(R.drawable.background_for_edit)
                    second1.setTextColor(ContextCompat.getColor(this, R.color.black))

                    second7.setBackgroundResource(R.drawable.background_for_edit)
                    second7.setTextColor(ContextCompat.getColor(this, R.color.black))

                    deleyTemp = 2
                    updateLogisTextAndAlignment("| Network connection delay selected 3 seconds")
                    currentDelay = 3000
                }
                R.id.second_7 -> {
                    second7.setBackgroundResource(R.drawable.blue_btn)
                    second7.setTextColor(ContextCompat.getColor(this, R.color.white))

                    second3.setBackgroundResource(R.drawable.background_for_edit)
                    second3.setTextColor(ContextCompat.getColor(this, R.color.black))

                    second1.setBackgroundResource(R.drawable.background_for_edit)
                    second1.setTextColor(ContextCompat.getColor(this, R.color.black))

                    deleyTemp = 3
                    updateLogisTextAndAlignment("| Network connection delay selected 7 seconds")
                    currentDelay = 7000
                }
                else -> {
                    currentDelay = 1000

                }
            }

            // Stores only the selectedDeley key, which getSharedDelay reads on the next start.
            setShared(deleyTemp = deleyTemp)

            val simpleRadioButtonId = when (deleyTemp) {
                1 -> R.id.second_1
                2 -> R.id.second_3
                3 -> R.id.second_7
                else -> R.id.second_1
            }
            radioGroupDelay.check(simpleRadioButtonId)


        }

        // The flag is raised again so that the restoring check() below is swallowed by the
        // listener. Because its events are swallowed, the stored delay is applied here, so that
        // payment mode, where the buttons are disabled, uses it too.
        isInitialSelection_deley = true
        val deleyId = getSharedDelay()
        // For example a stored 2 gives 3000 ms; a missing key reads as 1, and any value outside 1
        // to 3 falls to 1000 ms.
        currentDelay = when (deleyId) { 2 -> 3000; 3 -> 7000; else -> 1000 }
        val selectedId = when (deleyId) {
            1 -> R.id.second_1
            2 -> R.id.second_3
            3 -> R.id.second_7
            else -> null
        }
        // A stored value outside 1 to 3 checks no button, though currentDelay above has still
        // become 1000.
        if (selectedId != null) {
            radioGroupDelay.check(selectedId)
        }
        isInitialSelection_deley = false



        // In the connected branch no request is sent; in the other branch the empty callback means
        // a successful check only updates the labels and starts nothing else.
        checkConnectionButton.setOnClickListener {
            val statusTextView = findViewById<TextView>(R.id.textView14)
            if (isConnected) {
                statusTextView.text = "Disconnect"
                updateLogisTextAndAlignment("| The disconnection was successful")
                statusTextView.setTextColor(ContextCompat.getColor(applicationContext, R.color.deep_green))
                statusTextView.setTextColor(ContextCompat.getColor(applicationContext, R.color.deep_pink))
                checkConnectionButton.text = "Connect"
                checkConnectionButton.setBackgroundResource(R.drawable.blue_btn)

                isConnected = false
            } else {
                checkConnection {

                }
            }
        }


        // refreshUI returns false only when an amount is present, so this block starts the payment
        // only in payment mode; in settings mode the controls are enabled and the activity stays
        // open for editing.
        if (!refreshUI(amount)) {
            if (amount != null) {
                initiatePayment(this, amount)
            } else {
                refreshIntent(null, true)
            }
        }



        // Writes both texts under the keys "IP" and "Port" in the activity preferences, the same
        // keys getIp, getPort and the edit dialog use, with a single apply().
        applyButton.setOnClickListener {
            val ipText = ipTextView.text.toString()
            val portText = portTextView.text.toString()

            // Get SharedPreferences
            val sharedPref = getPreferences(Context.MODE_PRIVATE) ?: return@setOnClickListener
            with(sharedPref.edit()) {
                putString("IP", ipText)
                putString("Port", portText)
                apply()
            }
            updateLogisTextAndAlignment("| Saved IP: $ipText")
            updateLogisTextAndAlignment("| Saved Port: $portText")
        }

        // Opens response.json in the app-specific external files directory, the file makePayment
        // appends each successful reply to. A missing file is created empty first so there is
        // always something to show.
        supportButton.setOnClickListener {
            val fileName = "response.json"
            val file = File(getExternalFilesDir(null), fileName)

            if (!file.exists()) {
                try {
                    Log.d("FileOperation", "Trying to create a new file.")
                    file.createNewFile()
                    // Write an empty string to the new file
                    FileOutputStream(file).use { output ->
                        output.write("".toByteArray())
                    }
                    Log.d("FileOperation", "New file created successfully.")
                } catch (e: IOException) {
                    Log.e("FileOperation", "Failed to create new file", e)
                    Toast.makeText(this, "Failed to create new file", Toast.LENGTH_SHORT).show()
                }
            }

            // Checked again because creation above may have failed; in that case the "File not
            // found" toast is shown instead.
            if (file.exists()) {
                try {
                    Log.d("FileOperation", "File exists, preparing to open.")
                    // The authority must match a FileProvider declared in the manifest; otherwise
                    // getUriForFile throws IllegalArgumentException, which the catch below turns
                    // into the error toast.
                    val fileUri: Uri =
                        FileProvider.getUriForFile(this, "by.iba.tapxphone.provider", file)
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(fileUri, "text/plain")
                        // The file lives in this app's own directory, so the viewer app can read
                        // the content Uri only through this read grant.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    // resolveActivity returns null when no installed app handles viewing
                    // text/plain, and the chooser would then have nothing to offer.
                    if (intent.resolveActivity(packageManager) != null) {
                        Log.d("FileOperation", "Opening the file with available application.")
                        startActivity(Intent.createChooser(intent, "Open the file with:"))
                    } else {
                        Log.w("FileOperation", "No application can handle this action.")
                        Toast.makeText(
                            this,
                            "No application can handle this action",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                    Log.e("FileOperation", "Error while opening the file", e)
                    Toast.makeText(this, "Error while opening the file", Toast.LENGTH_SHORT).show()
                }
            } else {
                Log.w("FileOperation", "File not found.")
                Toast.makeText(this, "File not found", Toast.LENGTH_SHORT).show()
            }
        }



    }
    /**
     * Only a refusal is reported. Empty grantResults means the request was interrupted and is
     * treated as a refusal; a grant does nothing here, so the file is written on the next tap of
     * the button.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            WRITE_EXTERNAL_STORAGE_REQUEST_CODE -> {
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission denied to write your External storage", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    /**
     * Looks up index.php in the picked directory tree and overwrites it, or creates it when
     * absent, then copies the bundled asset of the same name into it. If the tree cannot be read
     * or the file cannot be created, fileToWrite is null and nothing happens, with no toast.
     */
    private fun saveFileToDirectory(uri: Uri) {
        val documentFile = DocumentFile.fromTreeUri(this, uri)
        val existingFile = documentFile?.findFile("index.php")
        // Reusing the found document keeps a single index.php in the directory; createFile is only
        // reached when findFile returned null.
        val fileToWrite = existingFile ?: documentFile?.createFile("application/octet-stream", "index.php")

        fileToWrite?.let {
            // copyTo streams the asset in chunks, so the file size does not matter, and use closes
            // both streams even when the copy throws.
            try {
                // "wt" truncates: plain "w" may leave the tail of a longer old copy in place.
                contentResolver.openOutputStream(it.uri, "wt")?.use { outputStream ->
                    assets.open("index.php").use { inputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }
                // uri.path here is the path part of the tree Uri the picker returned, not a file
                // system path.
                Toast.makeText(this, "The index.php file was successfully updated in " + uri.path, Toast.LENGTH_LONG).show()
            } catch (e: IOException) {
                Toast.makeText(this, "File saving error: ${e.message}", Toast.LENGTH_LONG).show()
                e.printStackTrace()
            }
        }
    }
    /**
     * Writes the bundled index.php to a fixed location: the app-specific external files directory
     * from API 30, a fixed shared-storage folder before that.
     */
    private fun saveOrUpdateFile(context: Context) {
        val fileName = "index.php"
        val file = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File(context.getExternalFilesDir(null), fileName)
        } else {
            File("/storage/emulated/0/htdocs", fileName)
        }

        // An existing file is opened with append set to false, so its old content is replaced from
        // the start rather than extended.
        if (file.exists()) {
            // Overwrite the file
            context.assets.open(fileName).use { input ->
                FileOutputStream(file, false).use { output ->
                    input.copyTo(output)
                }
            }
            Toast.makeText(context, "File successfully overwritten: ${file.absolutePath}", Toast.LENGTH_LONG).show()
        } else {
            // Create the file
            try {
                // mkdirs creates the missing folder chain; it returns false when the folders
                // already exist, and that result is ignored here.
                file.parentFile?.mkdirs()
                context.assets.open(fileName).use { input ->
                    FileOutputStream(file).use { output ->
                        input.copyTo(output)
                    }
                }
                Toast.makeText(context, "The file was successfully created: ${file.absolutePath}", Toast.LENGTH_LONG).show()
            } catch (e: IOException) {
                Toast.makeText(context, "Error when saving a file: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    //for tapPhone-------------------------------------------------------------------------------------------------------
    private fun showAddressPopup(anchor: View) {
        // Inflates the settings popup and sizes it to 80% of the screen in each direction, e.g.
        // 864 × 1920 px on a 1080 × 2400 screen, then fills its fields from the current values and
        // wires its buttons.
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.popup_tapxphone, null)

        // Calculate screen dimensions
        val displayMetrics = resources.displayMetrics

        // Calculate dynamic width and height based on screen dimensions
        val localwidth = (displayMetrics.widthPixels * 0.8).toInt()
        val localheight = (displayMetrics.heightPixels * 0.8).toInt()

        // Create popup window with dynamic dimensions
        val popupWindow = PopupWindow(popupView, localwidth, localheight)
        // Focusable so the EditTexts can take keyboard input; with outside touches off, the popup
        // closes through its Close button or the back key.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = false
        popupWindow.isTouchable = true

        // Set background drawable for the popup window
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.popup_background_street))

        // Apply dimming effect to the main window when the popup is shown
        val windowLayoutParams = window.attributes
        // Dims the whole activity window while the popup is open; the dismiss listener below
        // restores full opacity however the popup closes.
        windowLayoutParams.alpha = 0.6f
        window.attributes = windowLayoutParams

        // Initialize EditText fields and Save button from the popup layout
        val clientIdInput = popupView.findViewById<EditText>(R.id.textView1)
        val clientSecretInput = popupView.findViewById<EditText>(R.id.textView3)
        val uidInput = popupView.findViewById<EditText>(R.id.textView2)
        val terminalIdInput = popupView.findViewById<EditText>(R.id.textViewTerminal)
        val deviceIdInput = popupView.findViewById<EditText>(R.id.textView4)
        val merchantIdInput = popupView.findViewById<EditText>(R.id.textView5)
        val loginInput = popupView.findViewById<EditText>(R.id.textView6)
        val saveButton = popupView.findViewById<TextView>(R.id.save_btn)

        // Set default or stored values into EditText fields

        clientIdInput.setText(client_id)
        // The popup is inflated fresh on every open, so it always starts from the current field
        // values, not from text typed last time but never saved.
        clientSecretInput.setText(client_secret)
        uidInput.setText(uid)
        terminalIdInput.setText(merchant_terminal_id)
        deviceIdInput.setText(deviceIdTap)
        merchantIdInput.setText(merchant_id)
        loginInput.setText(login)


        // Set click listener for Save button to store input values into SharedPreferences
        saveButton.setOnClickListener(
            SaveTapXphoneSettingsListener(this, clientIdInput, clientSecretInput, uidInput, deviceIdInput, merchantIdInput, terminalIdInput, loginInput)
        )

        // Set up close button to dismiss the popup window
        val closeButton = popupView.findViewById<TextView>(R.id.Close_btn)
        closeButton.setOnClickListener {
            popupWindow.dismiss()
        }

        // Set touch behavior for the popup window to handle dismissal
        popupView.setOnTouchListener { _, _ ->
            true // Consume the touch event
        }
        // The touch listener above returns true, consuming touches that reach the popup's root
        // without hitting a child. The anchor only supplies the window token; the popup is centred
        // on the screen regardless of where the anchor is.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0)

        // Reset alpha of the main window when popup is dismissed
        popupWindow.setOnDismissListener {
            windowLayoutParams.alpha = 1.0f
            window.attributes = windowLayoutParams
        }

        // Set up buttons for binding a device
        val bindDeviceBtn: TextView = popupView.findViewById(R.id.Bing_device_btn)
        // Each of the three action buttons starts with the same credentials request and moves to
        // its own second request only on a 2xx reply; they read the fields, so unsaved edits in
        // the popup are not sent.
        bindDeviceBtn.setOnClickListener {
            authTokenAPISwagger_bind() // Call method to interact with API for authorization
        }

        // Set up buttons for unbinding a device
        val unbindDeviceBtn: TextView = popupView.findViewById(R.id.Unbing_device_btn)
        unbindDeviceBtn.setOnClickListener {
            authTokenAPISwagger_unbind() // Call method to interact with API for unbinding
        }

        // Set up button to close the day
        val buttonCloseDay: TextView = popupView.findViewById(R.id.close_day_btn)
        buttonCloseDay.setOnClickListener {
            authTokenAPISwagger_closeDay() // Call method to interact with API for closing the day
        }
    }

    //for tapPhone
    private fun authTokenAPISwagger_unbind() {
        // Checks the client credentials and, on a 2xx reply, starts the unlink request. The reply
        // type is Void, so no token or body is read; this request only decides whether the next
        // step runs.
        val retrofit = Retrofit.Builder()
            .baseUrl("https://payments-api.example/api/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val api = retrofit.create(AuthApi::class.java)

        val authRequest = AuthApi.AuthRequest(
            client_id = client_id,
            client_secret = client_secret
        )
        // enqueue runs the request off the main thread and delivers both callbacks on the main
        // thread, which is why they can show toasts directly.
        val call = api.getAuthorizaton(authRequest)
        // Handle the response
        call.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    // Handle success response
                    paymentTerminalUnlinkAPISwagger()
                    // The unlink above is only enqueued, so this success toast appears before the
                    // unlink's own outcome.
                    Toast.makeText(
                        this@MainActivity,
                        "isSuccessful: ${response.code()}",
                        Toast.LENGTH_LONG
                    ).show()

                } else {
                    // Handle API error
                    Toast.makeText(
                        this@MainActivity,
                        "APIError: ${response.code()}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            // A failure shows the exception message and then its hashCode as two separate long
            // toasts, and stops the chain before the unlink.
            override fun onFailure(call: Call<Void>, t: Throwable) {
                // Handle the failure scenario (network error, etc.)
                Toast.makeText(
                    this@MainActivity,
                    "Network Error: ${t.message}",
                    Toast.LENGTH_LONG
                ).show()

                Toast.makeText(
                    this@MainActivity,
                    "Network Error: ${t.hashCode()}",
                    Toast.LENGTH_LONG
                ).show()
            }
        })


    }

    //for tapPhone
    private fun authTokenAPISwagger_closeDay() {
        // Same credentials check as for unbind; on a 2xx reply the close-day request is sent
        // through closeDaySwaggerBtn.
        val retrofit = Retrofit.Builder()
            .baseUrl("https://payments-api.example/api/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val api = retrofit.create(AuthApi::class.java)

        val authRequest = AuthApi.AuthRequest(
            client_id = client_id,
            client_secret = client_secret
        )
        val call = api.getAuthorizaton(authRequest)
        // Handle the response
        call.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    // Handle success response
                    closeDaySwaggerBtn()
                    Toast.makeText(
                        this@MainActivity,
                        "isSuccessful: ${response.code()}",
                        Toast.LENGTH_LONG
                    ).show()

                } else {
                    // Handle API error
                    Toast.makeText(
                        this@MainActivity,
                        "APIError: ${response.code()}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            override fun onFailure(call: Call<Void>, t: Throwable) {
                // Handle the failure scenario (network error, etc.)
                Toast.makeText(
                    this@MainActivity,
                    "Network Error: ${t.message}",
                    Toast.LENGTH_LONG
                ).show()

                Toast.makeText(
                    this@MainActivity,
                    "Network Error: ${t.hashCode()}",
                    Toast.LENGTH_LONG
                ).show()
            }
        })


    }

    //for tapPhone
    private fun authTokenAPISwagger_bind() {
        // Same credentials check; on a 2xx reply the link request is sent. A non-2xx reply shows
        // the error body text next to the code; errorBody().string() consumes the body, so it can
        // be read only once per response.
        val retrofit = Retrofit.Builder()
            .baseUrl("https://payments-api.example/api/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val api = retrofit.create(AuthApi::class.java)

        val authRequest = AuthApi.AuthRequest(
            client_id = client_id,
            client_secret = client_secret
        )
        val call = api.getAuthorizaton(authRequest)
        // Handle the response
        call.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    // Handle success response
                    paymentTerminalConnectionIntentAPISwagger()
                    Toast.makeText(
                        this@MainActivity,
                        "isSuccessful: ${response.code()}",
                        Toast.LENGTH_LONG
                    ).show()

                } else {
                    // Handle API error
                    val errorMessage = response.errorBody()?.string() // Get the error message from the response body
                    Toast.makeText(
                        this@MainActivity,
                        "HTTP Error: ${response.code()} $errorMessage",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            override fun onFailure(call: Call<Void>, t: Throwable) {
                // Handle the failure scenario (network error, etc.)
                Toast.makeText(
                    this@MainActivity,
                    "Network Error: ${t.message}",
                    Toast.LENGTH_LONG
                ).show()

                Toast.makeText(
                    this@MainActivity,
                    "Network Error: ${t.hashCode()}",
                    Toast.LENGTH_LONG
                ).show()
            }
        })


    }

    //for tapPhone
    private fun paymentTerminalUnlinkAPISwagger() {

        // Unlinks the device using uid, merchant_id, two literal placeholders and deviceIdTap with
        // "_39" appended. Any non-2xx reply first opens the alert dialog, whose OK button sends a
        // close-day request, and then shows a toast picked by status code.
        val retrofit = Retrofit.Builder()
            .baseUrl("https://payments-api.example/api/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val api = retrofit.create(AnlinkAPI::class.java)
        val request = AnlinkAPI.myRequest(
            uid, merchant_id, "merchant_phone_number",
            "merchant_device_id", "${deviceIdTap}_39"
        )

        val call = api.getAnlink(request)

        call.enqueue(object : Callback<AnlinkAPI.myResponse> {
            override fun onResponse(call: Call<AnlinkAPI.myResponse>, response: Response<AnlinkAPI.myResponse>) {
                when {
                    // Success only toasts the code; the reply body is not read.
                    response.isSuccessful -> {
                        // Handle successful response
                        Toast.makeText(
                            this@MainActivity,
                            "Success: ${response.code()}",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    else -> {
                        // Show custom dialog for error responses
                        showCustomDialog()

                        // Handle specific error responses
                        when (response.code()) {
                            401 -> {
                                // Handle 401 Unauthorized error
                                Toast.makeText(
                                    this@MainActivity,
                                    "Unauthorized",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                            // For these codes the error body is parsed as the same reply type to
                            // show its message. A body that is not JSON throws JsonParseException
                            // and gives null, and a missing body makes fromJson return null too;
                            // either way the toast falls back to the numeric code, e.g. "Error
                            // 404".
                            403, 404, 422 -> {
                                // Handle other specific error codes
                                val errorBody = response.errorBody()?.string()
                                val errorResponse = try { Gson().fromJson(errorBody, AnlinkAPI.myResponse::class.java) } catch (e: JsonParseException) { null }
                                Toast.makeText(
                                    this@MainActivity,
                                    "Error ${errorResponse?.message ?: response.code()}",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                            else -> {
                                // Handle other error codes
                                Toast.makeText(
                                    this@MainActivity,
                                    ": ${response.code()}",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<AnlinkAPI.myResponse>, t: Throwable) {
                // Handle network-related failures
                Toast.makeText(
                    this@MainActivity,
                    "Network Error: ${t.message}",
                    Toast.LENGTH_LONG
                ).show()
            }
        })
    }

    //for tapPhone
    private fun showCustomDialog() {
        // Builds a non-cancelable dialog sized 50% wide and 20% high, e.g. 540 × 480 px on a 1080
        // × 2400 screen, so back and outside taps do not close it and OK is the only way out.
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.popup_tapxphone_alert)

        // Get screen dimensions
        val displayMetrics = resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels

        // Calculate 50% width and 20% height of the dialog
        val dialogWidth = (screenWidth * 0.5).toInt()
        val dialogHeight = (screenHeight * 0.2).toInt()

        // Set the dialog dimensions
        val window = dialog.window
        window?.setLayout(dialogWidth, dialogHeight)

        // Set the dialog background
        window?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.popup_background_street))

        val params = window?.attributes
        window?.attributes = params

        // OK button click listener
        val okButton: TextView = dialog.findViewById(R.id.save_btn)
        // OK sends the close-day request and closes the dialog at once; the request's outcome
        // arrives later as a toast.
        okButton.setOnClickListener {
            closeDaySwagger()
            dialog.dismiss()
        }

        dialog.setOnDismissListener {
            window?.attributes = params
        }

        dialog.show()
    }

    //for tapPhone
    private fun closeDaySwagger() {
        // Sends the close-day request directly, with no credentials request in front; it is
        // reached from the unlink error dialog. Its payload is built the same way as the unlink
        // request.
        val retrofit = Retrofit.Builder()
            .baseUrl("https://payments-api.example/api/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val api = retrofit.create(closeDay::class.java)
        val request = closeDay.myRequest(
            uid, merchant_id, "merchant_phone_number",
            "merchant_device_id", "${deviceIdTap}_39"
        )

        val call = api.getDay(request)

        call.enqueue(object : retrofit2.Callback<closeDay.myResponse> {
            override fun onResponse(call: Call<closeDay.myResponse>, response: Response<closeDay.myResponse>) {
                when {
                    response.isSuccessful -> {
                        // Handle successful response
                        Toast.makeText(
                            this@MainActivity,
                            "Success: ${response.code()}",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    else -> {
                        // Handle specific error responses
                        when (response.code()) {
                            401 -> {
                                // Handle 401 Unauthorized error
                                Toast.makeText(
                                    this@MainActivity,
                                    "Unauthorized",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                            403, 404, 422 -> {
                                // Handle other specific error codes
                                val errorBody = response.errorBody()?.string()
                                // Same parsing and fallback as in the unlink handler: an
                                // unparsable or missing body shows the status code.
                                val errorResponse = try { Gson().fromJson(errorBody, closeDay.myResponse::class.java) } catch (e: JsonParseException) { null }
                                Toast.makeText(
                                    this@MainActivity,
                                    "Error ${errorResponse?.message ?: response.code()}",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                            else -> {
                                // Handle other error codes
                                Toast.makeText(
                                    this@MainActivity,
                                    "Unknown error: ${response.code()}",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<closeDay.myResponse>, t: Throwable) {
                // Handle network-related failures
                Toast.makeText(
                    this@MainActivity,
                    "Network Error: ${t.message}",
                    Toast.LENGTH_LONG
                ).show()
            }
        })
    }


    private fun closeDaySwaggerBtn() {
        // Same close-day request and handling as closeDaySwagger; this copy runs after
        // authTokenAPISwagger_closeDay gets a 2xx credentials reply.
        val retrofit = Retrofit.Builder()
            .baseUrl("https://payments-api.example/api/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val api = retrofit.create(closeDay::class.java)
        val request = closeDay.myRequest(
            uid, merchant_id, "merchant_phone_number",
            "merchant_device_id", "${deviceIdTap}_39"
        )

        val call = api.getDay(request)

        call.enqueue(object : retrofit2.Callback<closeDay.myResponse> {
            override fun onResponse(call: Call<closeDay.myResponse>, response: Response<closeDay.myResponse>) {
                when {
                    response.isSuccessful -> {
                        // Handle successful response
                        Toast.makeText(
                            this@MainActivity,
                            "Success: ${response.code()}",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    else -> {
                        // Handle specific error responses
                        when (response.code()) {
                            401 -> {
                                // Handle 401 Unauthorized error
                                Toast.makeText(
                                    this@MainActivity,
                                    "Unauthorized",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                            403, 404, 422 -> {
                                // Handle other specific error codes
                                val errorBody = response.errorBody()?.string()
                                val errorResponse = try { Gson().fromJson(errorBody, closeDay.myResponse::class.java) } catch (e: JsonParseException) { null }
                                Toast.makeText(
                                    this@MainActivity,
                                    "Error ${errorResponse?.message ?: response.code()}",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                            else -> {
                                // Handle other error codes
                                Toast.makeText(
                                    this@MainActivity,
                                    "Unknown error: ${response.code()}",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<closeDay.myResponse>, t: Throwable) {
                // Handle network-related failures
                Toast.makeText(
                    this@MainActivity,
                    "Network Error: ${t.message}",
                    Toast.LENGTH_LONG
                ).show()
            }
        })
    }

    //for tapPhone
    private fun paymentTerminalConnectionIntentAPISwagger() {
        // Requests a connection token for linking, sending the merchant and terminal fields,
        // app_language_code and the literal "LINK". On a 2xx reply the token is stored in
        // connectionToken and the setup launch starts right after, so the launch sees this reply's
        // token.
        val retrofit = Retrofit.Builder()
            .baseUrl("https://payments-api.example/api/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val api = retrofit.create(ConnectionTokenLink::class.java)
        val request = ConnectionTokenLink.myRequest(
            merchant_id, uid, "merchant_phone_number",
            app_language_code, merchant_terminal_id, deviceIdTap, "LINK"
        )

        val call = api.getConnection(request)

        call.enqueue(object : Callback<ConnectionTokenLink.myResponse> {
            override fun onResponse(
                call: Call<ConnectionTokenLink.myResponse>,
                response: Response<ConnectionTokenLink.myResponse>
            ) {
                if (response.isSuccessful) {
                    Toast.makeText(
                        this@MainActivity,
                        "Successful2: ${response.code()}",
                        Toast.LENGTH_LONG
                    ).show()
                    // body() can be null on a 2xx reply without content; connectionToken then
                    // becomes null and the launch still proceeds.
                    connectionToken = response.body()?.token

                    deviceSetupUsingConnectionToken()
                } else {
                    // Handle API error
                    val errorMessage = response.errorBody()?.string() // Get the error message from the response body
                    Toast.makeText(
                        this@MainActivity,
                        "HTTP Error: ${response.code()} $errorMessage",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            override fun onFailure(call: Call<ConnectionTokenLink.myResponse>, t: Throwable) {
                Toast.makeText(
                    this@MainActivity,
                    "Network Error: ${t.message}",
                    Toast.LENGTH_LONG
                ).show()
            }
        })
    }


    //for tapPhone
    private fun deviceSetupUsingConnectionToken() {
        // Get the intent to launch the tapXphone application.
        val launchIntent = packageManager.getLaunchIntentForPackage("by.iba.tapxphone")

        // getLaunchIntentForPackage returns null when the package is not installed or not visible
        // to this app; that case sends the user to the store page, first through the market scheme
        // and, if no app handles that, through the web page.
        if (launchIntent != null) {
            // Remove any flags from the intent.
            launchIntent.flags = 0
            // Clearing the flags above matters: the launch intent comes with
            // FLAG_ACTIVITY_NEW_TASK, and an activity started for result into a new task answers
            // at once with a cancelled result. Request code 1 routes the reply to the setup branch
            // of onActivityResult.
            try {
                // Put extra data into the intent.
                launchIntent.putExtra("locale", "uk")
                launchIntent.putExtra("uid", uid)
                launchIntent.putExtra("device_setup_mode", 3)
                launchIntent.putExtra("connection_token", connectionToken)

                // Start the activity for result with the specified request code.
                startActivityForResult(launchIntent, 1)
            } catch (e: JSONException) {
                // Print stack trace if there is a JSON exception.
                e.printStackTrace()
            }
        } else {
            // If the application is not installed, try to open the app in the Play Store.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=by.iba.tapxphone")))
            } catch (e: ActivityNotFoundException) {
                // If the Play Store app is not installed, open the app in a browser.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=by.iba.tapxphone")))
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            //for tapPhone
            if (requestCode == 1) { // для привязки устройства
                // The setup reply carries its status as a string code in "Result" and an optional
                // "server_error" detail that only the "900" message uses; a missing "Result" shows
                // "Unknown error: null".
                val resultData = data?.getStringExtra("Result")
                val serverError = data?.getStringExtra("server_error") // Получаем код ошибки
                if (resultData != null) {
                    when (resultData) {
                        "0" -> Toast.makeText(this, "The transaction was successful.", Toast.LENGTH_LONG).show()
                        "512" -> Toast.makeText(this, "Device blocked due to security reasons.", Toast.LENGTH_LONG).show()
                        "900" -> Toast.makeText(this, "Transaction execution error: $serverError", Toast.LENGTH_LONG).show()
                        "903" -> Toast.makeText(this, "Intent has an invalid UID.", Toast.LENGTH_LONG).show()
                        "904" -> Toast.makeText(this, "Issue with the connection between the tapXphone mobile application and the backend.", Toast.LENGTH_LONG).show()
                        "905" -> Toast.makeText(this, "Invalid payment transaction type in token.", Toast.LENGTH_LONG).show()
                        "906" -> Toast.makeText(this, "Intent has an invalid locale.", Toast.LENGTH_LONG).show()
                        "907" -> Toast.makeText(this, "Amount invalid for the session token.", Toast.LENGTH_LONG).show()
                        "908" -> Toast.makeText(this, "Overlay detected - Trusted Device Criteria not met.", Toast.LENGTH_LONG).show()
                        "909" -> Toast.makeText(this, "The device is successfully configured and can be used for payments.", Toast.LENGTH_LONG).show()
                        "910" -> Toast.makeText(this, "Device setup required.", Toast.LENGTH_LONG).show()
                        "911" -> Toast.makeText(this, "Developer mode detected - Trusted Device Criteria not met.", Toast.LENGTH_LONG).show()
                        "912" -> Toast.makeText(this, "Split screen detected - Trusted Device Criteria not met.", Toast.LENGTH_LONG).show()
                        "913" -> Toast.makeText(this, "Error in the formation of a request to the server.", Toast.LENGTH_LONG).show()
                        "914" -> Toast.makeText(this, "Encryption error.", Toast.LENGTH_LONG).show()
                        "915" -> Toast.makeText(this, "Error receiving a response from the server.", Toast.LENGTH_LONG).show()
                        "916" -> Toast.makeText(this, "Response parsing error.", Toast.LENGTH_LONG).show()
                        "917" -> Toast.makeText(this, "No currency selected.", Toast.LENGTH_LONG).show()
                        "918" -> Toast.makeText(this, "Invalid data for the operation.", Toast.LENGTH_LONG).show()
                        "919" -> Toast.makeText(this, "JNI error.", Toast.LENGTH_LONG).show()
                        "920" -> Toast.makeText(this, "Decline transaction during processing.", Toast.LENGTH_LONG).show()
                        "921" -> Toast.makeText(this, "The transaction is canceled after execution within one session.", Toast.LENGTH_LONG).show()
                        "922" -> Toast.makeText(this, "Lack of external data from the token.", Toast.LENGTH_LONG).show()
                        "923" -> Toast.makeText(this, "Reset application settings required.", Toast.LENGTH_LONG).show()
                        "924" -> Toast.makeText(this, "Incorrect device status.", Toast.LENGTH_LONG).show()
                        "999" -> Toast.makeText(this, "The status of the payment transaction is unknown.", Toast.LENGTH_LONG).show()
                        else -> Toast.makeText(this, "Unknown error: $resultData", Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(this, "Unknown error: $resultData", Toast.LENGTH_LONG).show() // Общий случай, если код ошибки неизвестен
                }
            }
            //for tapPhone
            if (requestCode == 2) { // transaction
                val resultDataStr = data?.getStringExtra("Result")
                // Unparsable or missing codes become -1689, which no branch below matches, so they
                // end as an error result; e.g. "907" parses to 907 and "abc" to -1689.
                val resultData = resultDataStr?.toIntOrNull() ?: -1689 // Преобразуем resultData в целое число, с возможностью null

                val checkJsonString = data?.getStringExtra("Check")

                val sharedPreferences = getSharedPreferences("MySharedPrefs", MODE_PRIVATE)
                val editor = sharedPreferences.edit()

                // Receipt fields are stored only when the code is 0 and a Check JSON came with it;
                // optString gives "" for any key the JSON lacks, so missing fields are stored as
                // empty strings for simulateSuccessfulPayment to read.
                if (resultData == 0 && checkJsonString != null) {
                    val checkJson = JSONObject(checkJsonString)
                    editor.putString("status", checkJson.optString("status"))
                    editor.putString("bank_owner", checkJson.optString("bank_owner"))
                    editor.putString("trxid", checkJson.optString("trxid"))
                    editor.putString("pmt_name", checkJson.optString("pmt_name"))
                    editor.putString("pmt_dest", checkJson.optString("pmt_dest"))
                    editor.putString("unp", checkJson.optString("unp"))
                    editor.putString("aid", checkJson.optString("aid"))
                    editor.putString("applbl", checkJson.optString("applbl"))
                    editor.putString("card_mask", checkJson.optString("card_mask"))
                    editor.putString("rrn", checkJson.optString("rrn"))
                    editor.putString("auth_code", checkJson.optString("auth_code"))
                    editor.putString("pmt_terminal", checkJson.optString("pmt_terminal"))
                    editor.putString("terminal", checkJson.optString("terminal"))
                    editor.putString("amt", checkJson.optString("amt"))
                    editor.putString("cur_code", checkJson.optString("cur_code"))
                    editor.putString("date_time", checkJson.optString("date_time"))
                    editor.putString("host_resp_code", checkJson.optString("host_resp_code"))
                    editor.apply()
                    Toast.makeText(this, "The transaction was successful.", Toast.LENGTH_LONG).show()
                } else {
                    // This inner value only feeds the "result" key; its fallback differs from the
                    // outer one, and the branches below still use the outer resultData.
                    val resultData = resultDataStr?.toIntOrNull() ?: -16896786 // Преобразуем resultData в целое число, с возможностью null
                    val serverError = data?.getStringExtra("server_error") // Получаем код ошибки
                    // putString with a null value removes the key, so a reply without server_error
                    // erases an older one and simulateSuccessfulPaymentError then falls back to
                    // "Unknown error".
                    editor.putInt("result", resultData)
                    editor.putString("token", data?.getStringExtra("token"))
                    editor.putString("device_id", data?.getStringExtra("device_id"))
                    editor.putString("version", data?.getStringExtra("version"))
                    editor.putString("server_error", serverError) // Сохранение кода ошибки
                    editor.apply()
                    if (serverError != null) {
                        Toast.makeText(this, "Transaction failed with error code: $serverError", Toast.LENGTH_LONG).show()
                    }
                }

                val serverError = data?.getStringExtra("server_error") // Получаем код ошибки

                // This toast runs for every code, after the storing step above; for 900 it
                // includes the server_error text read just above.
                when (resultData) {
                    0 -> Toast.makeText(this, "The transaction was successful.", Toast.LENGTH_LONG).show()
                    512 -> Toast.makeText(this, "Device blocked due to security reasons.", Toast.LENGTH_LONG).show()
                    900 -> Toast.makeText(this, "Transaction execution error: $serverError", Toast.LENGTH_LONG).show()
                    903 -> Toast.makeText(this, "Intent has an invalid UID.", Toast.LENGTH_LONG).show()
                    904 -> Toast.makeText(this, "Issue with the connection between the tapXphone mobile application and the backend.", Toast.LENGTH_LONG).show()
                    905 -> Toast.makeText(this, "Invalid payment transaction type in token.", Toast.LENGTH_LONG).show()
                    906 -> Toast.makeText(this, "Intent has an invalid locale.", Toast.LENGTH_LONG).show()
                    907 -> Toast.makeText(this, "Amount invalid for the session token.", Toast.LENGTH_LONG).show()
                    908 -> Toast.makeText(this, "Overlay detected - Trusted Device Criteria not met.", Toast.LENGTH_LONG).show()
                    909 -> Toast.makeText(this, "The device is successfully configured and can be used for payments.", Toast.LENGTH_LONG).show()
                    910 -> Toast.makeText(this, "Device setup required.", Toast.LENGTH_LONG).show()
                    911 -> Toast.makeText(this, "Developer mode detected - Trusted Device Criteria not met.", Toast.LENGTH_LONG).show()
                    912 -> Toast.makeText(this, "Split screen detected - Trusted Device Criteria not met.", Toast.LENGTH_LONG).show()
                    913 -> Toast.makeText(this, "Error in the formation of a request to the server.", Toast.LENGTH_LONG).show()
                    914 -> Toast.makeText(this, "Encryption error.", Toast.LENGTH_LONG).show()
                    915 -> Toast.makeText(this, "Error receiving a response from the server.", Toast.LENGTH_LONG).show()
                    916 -> Toast.makeText(this, "Response parsing error.", Toast.LENGTH_LONG).show()
                    917 -> Toast.makeText(this, "No currency selected.", Toast.LENGTH_LONG).show()
                    918 -> Toast.makeText(this, "Invalid data for the operation.", Toast.LENGTH_LONG).show()
                    919 -> Toast.makeText(this, "JNI error.", Toast.LENGTH_LONG).show()
                    920 -> Toast.makeText(this, "Decline transaction during processing.", Toast.LENGTH_LONG).show()
                    921 -> Toast.makeText(this, "The transaction is canceled after execution within one session.", Toast.LENGTH_LONG).show()
                    922 -> Toast.makeText(this, "Lack of external data from the token.", Toast.LENGTH_LONG).show()
                    923 -> Toast.makeText(this, "Reset application settings required.", Toast.LENGTH_LONG).show()
                    924 -> Toast.makeText(this, "Incorrect device status.", Toast.LENGTH_LONG).show()
                    999 -> {
                        Toast.makeText(this, "The status of the payment transaction is unknown.", Toast.LENGTH_LONG).show()
                        errorHandling999()
                    }
                    else -> Toast.makeText(this, "Unknown error: $resultData", Toast.LENGTH_LONG).show()
                }

                // Decides the result: 0 builds the success status from the stored receipt, 999
                // sends nothing and leaves the activity open after its notice, and every other
                // code, the -1689 fallback included, finishes with an error status.
                if (resultData == 0) {
                    simulateSuccessfulPayment()
                } else if (resultData == 999) {

                }else{
                    simulateSuccessfulPaymentError()
                }
            }

        }
    }

    /**
     * Dismisses the loading dialog before the activity goes away, since a dialog still showing on
     * a destroyed activity leaks its window.
     */
    override fun onDestroy() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        super.onDestroy()
    }

    /**
     * The field label doubles as the preference key, so "IP" and "Port" here match the keys getIp
     * and getPort read. The value is written as soon as OK is pressed; Cancel leaves both the view
     * and the stored value unchanged.
     */
    private fun showEditDialog(field: String, textView: TextView) {
        val sharedPref = getPreferences(Context.MODE_PRIVATE) ?: return
        val builder = AlertDialog.Builder(this)
        val input = EditText(this)
        input.setText(textView.text)
        builder.setTitle("Enter $field")
            .setView(input)
            .setPositiveButton("OK") { _, _ ->
                val updatedText = input.text.toString()
                textView.text = updatedText
                with(sharedPref.edit()) {
                    putString(field, updatedText)
                    apply()
                }
                updateLogisTextAndAlignment("| Saved $field: $updatedText")
            }
            .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
        builder.create().show()
    }

    /**
     * Appends newText as a new line of the on-screen log, optionally coloured, and keeps the
     * layout in step: an empty log shows a centred "No records" placeholder, and a log with
     * entries is start-aligned and scrolled to its last line. With no arguments it only resets the
     * colour and layout.
     */
    private fun updateLogisTextAndAlignment(newText: String? = null, colorHex: String? = null) {
        val logis = findViewById<TextView>(R.id.logis) ?: return
        val scrollView = findViewById<ScrollView>(R.id.scroll_view) ?: return

        if (newText != null) {
            val spannableBuilder = SpannableStringBuilder(logis.text)
            // In the append case, the colour span covers the new entry including its leading
            // newline; an entry that replaces "No records" is covered from its first character.
            val start = if (logis.text == "No records") 0 else spannableBuilder.length
            if (logis.text == "No records") {
                spannableBuilder.clear()
                spannableBuilder.append(newText)
            } else {
                spannableBuilder.append("\n").append(newText)
            }
            // For example, with the log "| A" and newText "| B", start is 3 and end is 7, so the
            // span covers "\n| B".
            val end = spannableBuilder.length

            if (colorHex != null) {
                try {
                    // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and some colour names, and
                    // throws IllegalArgumentException for anything else, which leaves the entry
                    // uncoloured.
                    val color = Color.parseColor(colorHex)
                    spannableBuilder.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                } catch (e: IllegalArgumentException) {
                    // Invalid color hex code
                }
            }
            logis.text = spannableBuilder
        } else {
            if (colorHex == null) {
                // Only the no-text call resets the whole view's colour; appending never changes
                // the base colour, only adds the span.
                logis.setTextColor(ContextCompat.getColor(this, R.color.deep_black))
            }
        }

        if (logis.text.isEmpty() || logis.text == "No records") {
            logis.text = "No records"
            logis.gravity = Gravity.CENTER
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
            logis.layoutParams = layoutParams
            // Posted so both heights are measured after layout; the offset centres the
            // placeholder, e.g. heights 100 and 400 give -150, which ScrollView clamps to 0 when
            // the content is shorter than the view.
            scrollView.post {
                val scrollViewHeight = scrollView.height
                val logisHeight = logis.height
                val scrollY = (logisHeight - scrollViewHeight) / 2
                scrollView.scrollTo(0, scrollY)
            }
        } else {
            logis.gravity = Gravity.START
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.START
            }
            logis.layoutParams = layoutParams
        }
        if (logis.text.isNotEmpty() && logis.text != "No records") {
            // Posted for the same reason: fullScroll needs the new text laid out before it can
            // reach the bottom.
            scrollView.post {
                scrollView.fullScroll(View.FOCUS_DOWN)
            }
        }
    }

    /**
     * Builds a fresh client for each request with full body logging and 30-second connect and read
     * timeouts against a fixed local base URL; the callers pass the terminal's IP and port as
     * arguments of each request method.
     */
    private fun configureNetwork(ip: String, port: String): APIInterface {
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BODY

        val httpClient: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .connectTimeout(30, TimeUnit.SECONDS)  // Set the connection timeout
            .readTimeout(30, TimeUnit.SECONDS)  // Set the read timeout
            .build()

        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl("http://localhost:8080")
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        return retrofit.create(APIInterface::class.java)
    }

    /**
     * With isShared true it returns the stored "IP", falling back to defaultIP; otherwise it
     * returns the text currently in the view. Requests call it with the default false, so they
     * send what the view shows.
     */
    private fun getIp(isShared: Boolean = false): String {
        val tvIp = ipTextView.text?.toString() ?: "localhost"
        val sharedPref = getPreferences(Context.MODE_PRIVATE) ?: return "localhost"
        val ip = sharedPref.getString("IP", defaultIP) ?: "localhost"
        return if (isShared) ip else tvIp
    }

    /**
     * Same rule as getIp for the port, with defaultPort as the stored fallback.
     */
    private fun getPort(isShared: Boolean = false): String {
        val tvPort = portTextView.text?.toString() ?: "8080"
        val sharedPref = getPreferences(Context.MODE_PRIVATE) ?: return "8080"
        val port = sharedPref.getString("Port", defaultPort) ?: "8080"
        return if (isShared) port else tvPort
    }
    /**
     * Reads selectedDevice, 1 to 4, defaulting to 1; with isShared false it returns 1 without
     * looking at the stored value.
     */
    private fun getDevice(isShared: Boolean = false): Int {
        val sharedPref = getPreferences(Context.MODE_PRIVATE) ?: return 1
        val selectedDeviceId = sharedPref.getInt("selectedDevice", 1) // Default to 1 (Pax)
        return if (isShared) selectedDeviceId else 1
    }
    /**
     * Writes only the arguments that are not null, all in one apply(), so a call that sets the
     * device leaves IP, port and delay untouched.
     */
    private fun setShared(host: String? = null, port: String? = null, deviceId: Int? = null, deleyTemp: Int? = null) {
        val sharedPref = getPreferences(Context.MODE_PRIVATE) ?: return
        with(sharedPref.edit()) {
            if (host != null) putString("IP", host)
            if (port != null) putString("Port", port)
            if (deviceId != null) putInt("selectedDevice", deviceId)
            if (deleyTemp != null) putInt("selectedDeley", deleyTemp)
            apply()
        }
    }

    /**
     * Logs every key and value of the activity preferences at debug level; it reads them and
     * changes nothing.
     */
    private fun logSharedPrefs() {
        val sharedPref = getPreferences(Context.MODE_PRIVATE) ?: return
        sharedPref.all.forEach { (key, value) ->
            Log.d("SharedPrefs", "$key: $value")
        }
    }
    /**
     * Returns the stored delay choice 1 to 3 as written by the delay listener, or 1 when nothing
     * was saved; callers map it to milliseconds.
     */
    private fun getSharedDelay(): Int {
        val sharedPref = getPreferences(Context.MODE_PRIVATE)
        return sharedPref.getInt("selectedDeley", 1) // Default to 1
    }



    /**
     * Opened in onCreate on "MySharedPrefs"; in this class it only serves the isFirstRun read
     * there.
     */
    private lateinit var sharedPrefs : SharedPreferences

    /**
     * Sets up the screen for the chosen mode and returns whether it is settings mode. With an
     * amount, every device except 4 gets a non-cancelable spinner dialog kept in the dialog field,
     * and the settings controls are disabled so the values the payment reads are not edited
     * mid-payment.
     */
    private fun refreshUI(amount: String?): Boolean {
        if (amount == null) {
            ipTextView.isEnabled = true
            portTextView.isEnabled = true
            radioGroupDevice.isEnabled = true
            checkConnectionButton.isEnabled = true
            supportButton.isEnabled = true
            applyButton.isEnabled = true
            return true
        } else {
            // Show the loading dialog unless the selected device is TapXphone (4)
            if (getDevice(true) != 4) {
                // Create and configure the loading dialog
                val loadingDialog = Dialog(this).apply {
                    // Set the custom layout for the dialog
                    setContentView(R.layout.waiting_window_new)
                    // Set the background of the dialog to be transparent
                    window?.setBackgroundDrawableResource(android.R.color.transparent)
                    // Prevent dialog cancellation
                    setCancelable(false)
                }
                // Store the dialog instance in the class property
                dialog = loadingDialog
                // Find the cancel view in the dialog's layout
                val cancelView = loadingDialog.findViewById<ImageView>(R.id.imageView2)
                // Load the rotation animation from the resources
                val animation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation)
                val imageView = loadingDialog.findViewById<ImageView>(R.id.rotate_Image)
                // Start the rotation animation on the image view
                imageView.startAnimation(animation)

                // Set up a click listener on the cancel view to dismiss the dialog
                cancelView.setOnClickListener {
                    // Dismissing only hides the dialog; a request already sent keeps running and
                    // still finishes the activity when it answers.
                    dialog!!.dismiss()
                }
                // Dismiss the dialog if the user touches outside of it
                loadingDialog.window?.decorView?.setOnTouchListener { _, event ->
                    val x = event.x.toInt()
                    val y = event.y.toInt()
                    val rect = Rect()
                    dialog!!.window?.decorView?.getHitRect(rect)
                    if (!rect.contains(x, y)) {
                        dialog!!.dismiss()
                    }
                    // Returning false leaves the touch unconsumed, so taps inside the dialog still
                    // reach its views.
                    false
                }
                // Show the dialog
                loadingDialog.show()
            }
            // Disable the UI elements
            ipTextView.isEnabled = false
            portTextView.isEnabled = false
            radioGroupDevice.isEnabled = false
            checkConnectionButton.isEnabled = false
            supportButton.isEnabled = false
            applyButton.isEnabled = false
            return false
        }
    }


    /**
     * Always finishes with RESULT_OK, and success or failure is carried only in the JSON of the
     * "response" extra. With isError true the status argument is ignored and makeResponse(isDebug,
     * isDebugError, null) is sent; unless isDebug is set, its error is true and its other fields
     * are null. With no status and no error, the intent this activity was started with is handed
     * back as the result.
     */
    private fun refreshIntent(response: ModelStatus?, isError: Boolean = false) {
        if (isError) {
            val resp = makeResponse(isDebug, isDebugError, null).apply { error = error ?: true }
            val intent = Intent()
            intent.putExtra("response", gson!!.toJson(resp))
            setResult(RESULT_OK, intent)
            finish()
        } else if (response != null) {
            val responseContent = gson!!.toJson(response)
            val intent = Intent()
            intent.putExtra("response", responseContent)
            setResult(RESULT_OK, intent)
            finish()
        } else {
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Device 4 goes to the external-app flow, refused while developer mode is on; every other
     * device first runs checkConnection and pays only from its success callback. A refusal or a
     * failed check sets no result, so the activity stays open.
     */
    private fun initiatePayment(context: Context, amount: String) {
        val isDeveloperModeEnabled = Settings.Global.getInt(context.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0

        if (getDevice(true) == 4) {
            if (isDeveloperModeEnabled) {
                Toast.makeText(context, "Developer mode enabled!", Toast.LENGTH_LONG).show()
            } else {
                makePaymentTapXphone(amount)
            }
        } else {
            checkConnection {
                //after check connection
                makePayment(amount)
            }
        }
    }

    //payment for tapXphone
    private fun makePaymentTapXphone(amount: String) {
        authTokenAPISwagger_payment(amount)
    }

    //for tapPhone
    private fun authTokenAPISwagger_payment(amount: String) {
        // Credentials check before a payment; on a 2xx reply fetchToken runs with the same amount
        // string. An error or network failure only toasts, so no result is set and the activity
        // stays open.
        val retrofit = Retrofit.Builder()
            .baseUrl("https://payments-api.example/api/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val api = retrofit.create(AuthApi::class.java)

        val authRequest = AuthApi.AuthRequest(
            client_id = client_id,
            client_secret = client_secret
        )
        val call = api.getAuthorizaton(authRequest)
        // Handle the response
        call.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    // Handle success response
                    fetchToken(amount)
                    Toast.makeText(
                        this@MainActivity,
                        "isSuccessful: ${response.code()}",
                        Toast.LENGTH_LONG
                    ).show()

                } else {
                    // Handle API error
                    val errorMessage = response.errorBody()?.string() // Get the error message from the response body
                    Toast.makeText(
                        this@MainActivity,
                        "HTTP Error: ${response.code()} $errorMessage",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            override fun onFailure(call: Call<Void>, t: Throwable) {
                // Handle the failure scenario (network error, etc.)
                Toast.makeText(
                    this@MainActivity,
                    "Network Error: ${t.message}",
                    Toast.LENGTH_LONG
                ).show()

                Toast.makeText(
                    this@MainActivity,
                    "Network Error: ${t.hashCode()}",
                    Toast.LENGTH_LONG
                ).show()
            }
        })


    }

    //for tapPhone
    private fun fetchToken(amount: String) {
        val retrofit = Retrofit.Builder()
            .baseUrl("https://payments-api.example/api/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val api = retrofit.create(FetchTokenAPI::class.java)

        // Split the amount in cents into whole and fractional parts
        val rawAmount = amount.toIntOrNull() ?: 0
        // amount arrives in minor units, and a value that is not a whole number becomes 0. For
        // example "1250" gives 12 and 50, formatted as "12.50", and "5" gives 0 and 5, formatted
        // as "0.05".
        val integerPart = rawAmount / 100
        val fractionalPart = rawAmount % 100

        // Format the amount as a string with two decimal places
        val formattedAmount = String.format("%d.%02d", integerPart, fractionalPart)

        // Create the RequestData with the formatted amount
        val requestData = FetchTokenAPI.RequestData(
            amount = formattedAmount,
            auto_pay = false,
            language_code = "uk",
            currency_code = "UAH",
            tax = true,
            payment_tool = "contactless",
            invoice_number = "",
            removable_context = false,
            merchant_terminal_id = merchant_terminal_id
        )
        val tokenRequest = FetchTokenAPI.TokenRequest(
            client_id = client_id,
            client_secret = client_secret,
            connection_token = uid,
            merchant_phone_number = login,
            merchant_device_id = "phone",
            data = requestData
        )

        val call = api.getToken(tokenRequest)

        // On a 2xx reply the token is stored and the external app is launched at once; a non-2xx
        // reply or a failure only toasts and sets no result.
        call.enqueue(object : Callback<FetchTokenAPI.TokenResponse> {
            override fun onResponse(call: Call<FetchTokenAPI.TokenResponse>, response: Response<FetchTokenAPI.TokenResponse>) {
                if (response.isSuccessful) {
                    val tokenResponse = response.body() // Get token response from the body
                    fetchedToken = tokenResponse?.token // Store the fetched token
                    performPaymentTransaction()
                } else {
                    // Handle API error
                    val errorMessage = response.errorBody()?.string() // Get error message from error body
                    Toast.makeText(
                        this@MainActivity,
                        "HTTP Error: ${response.code()} $errorMessage",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            override fun onFailure(call: Call<FetchTokenAPI.TokenResponse>, t: Throwable) {
                // Handle failure, such as network error
                Toast.makeText(
                    this@MainActivity,
                    "Network Error: ${t.message}",
                    Toast.LENGTH_LONG
                ).show()
            }
        })


    }

    //for tapPhone
    private fun performPaymentTransaction() {
        // Hides the loading frame before leaving for the external app. Request code 2 routes the
        // payment reply to the transaction branch of onActivityResult; flag clearing and the store
        // fallback work as in deviceSetupUsingConnectionToken.
        loadingFrame.setVisibility(View.INVISIBLE)
        // Get the intent to launch the tapXphone application.
        val launchIntent = packageManager.getLaunchIntentForPackage("by.iba.tapxphone")

        if (launchIntent != null) {
            // Remove any flags from the intent.
            launchIntent.flags = 0
            try {
                // Put extra data into the intent.
                launchIntent.putExtra("token", fetchedToken)
                launchIntent.putExtra("locale", "uk")
                launchIntent.putExtra("device_setup_mode", 3)
                launchIntent.putExtra("uid", uid)

                // Start the activity for result with the specified request code.
                startActivityForResult(launchIntent, 2)
            } catch (e: JSONException) {
                // Print stack trace if there is a JSON exception.
                e.printStackTrace()
            }
        } else {
            // If the application is not installed, try to open the app in the Play Store.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=by.iba.tapxphone")))
            } catch (e: ActivityNotFoundException) {
                // If the Play Store app is not installed, open the app in a browser.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=by.iba.tapxphone")))
            }
        }
    }
    /**
     * Rebuilds the result from the receipt fields stored in onActivityResult. amt holds a decimal
     * amount and is turned back into minor units, e.g. "12.50" × 100 = 1250.0, rounded and sent as
     * "1250". A missing amt gives "0". The "0000" fields and signVerif "false" are constants, not
     * read from the receipt.
     */
    private fun simulateSuccessfulPayment() {
        val sharedPreferences = getSharedPreferences("MySharedPrefs", MODE_PRIVATE)
        val amt = sharedPreferences.getString("amt", "")?: "no amt"
        val result: Double = (amt.toDoubleOrNull() ?: 0.0) * 100
        // Create a ModelPurshaseParamsResponse object with details of the successful payment.
        val purchaseResponse = ModelPurshaseParamsResponse(
            approvalCode = sharedPreferences.getString("auth_code", "").toString(),
            invoiceNumber = sharedPreferences.getString("trxid", "").toString(),
            pan = sharedPreferences.getString("card_mask", "").toString(),
            issuerName = sharedPreferences.getString("bank_owner", "").toString(),
            processingCode = sharedPreferences.getString("pmt_name", "").toString(),
            amount = result.roundToInt().toString(),
            discount = "0000",
            responseCode = sharedPreferences.getString("host_resp_code", "").toString(),
            rrn = sharedPreferences.getString("rrn", "").toString(),
            trnStatus = "0000",
            rrnExt = "0000",
            paymentSystem = sharedPreferences.getString("applbl", "").toString(),
            cardHolderName = "",
            terminalId = sharedPreferences.getString("pmt_terminal", "").toString(),
            merchant = sharedPreferences.getString("unp", "").toString(),
            signVerif = "false",
            receipt = "0000"
        )
        val paymentStatus = ModelStatus(
            error = false,
            errorDescription = "",
            params = purchaseResponse
        )

        refreshIntentTapXphone(paymentStatus, false)
    }
    private fun errorHandling999() {
        // Only informs the user; no result is set and the activity does not finish, so the caller
        // keeps waiting until the user leaves.
        Toast.makeText(this, "Payment transaction has not been completed.", Toast.LENGTH_LONG).show()

    }
    /**
     * Builds the same fields as the success case, with error true and the stored server_error as
     * description. refreshIntentTapXphone is then called with isError true and sends this status.
     */
    private fun simulateSuccessfulPaymentError() {
        val sharedPreferences = getSharedPreferences("MySharedPrefs", MODE_PRIVATE)
        // The default applies when the key is absent, which includes the case where
        // onActivityResult removed it by storing a null server_error.
        val serverError = sharedPreferences.getString("server_error", "Unknown error")
        val amt = sharedPreferences.getString("amt", "")?: "no amt"
        val result: Double = (amt.toDoubleOrNull() ?: 0.0) * 100
        // Create a ModelPurshaseParamsResponse object with details of the failed payment.
        val purchaseResponse = ModelPurshaseParamsResponse(
            approvalCode = sharedPreferences.getString("auth_code", "").toString(),
            invoiceNumber = sharedPreferences.getString("trxid", "").toString(),
            pan = sharedPreferences.getString("card_mask", "").toString(),
            issuerName = sharedPreferences.getString("bank_owner", "").toString(),
            processingCode = sharedPreferences.getString("pmt_name", "").toString(),
            amount = result.roundToInt().toString(),
            discount = "0000",
            responseCode = sharedPreferences.getString("host_resp_code", "").toString(),
            rrn = sharedPreferences.getString("rrn", "").toString(),
            trnStatus = "0000",
            rrnExt = "0000",
            paymentSystem = sharedPreferences.getString("applbl", "").toString(),
            cardHolderName = "",
            terminalId = sharedPreferences.getString("pmt_terminal", "").toString(),
            merchant = sharedPreferences.getString("unp", "").toString(),
            signVerif = sharedPreferences.getString("is_cdcvm", "").toString(),//default value isCdcvm
            receipt = "0000"
        )
        val paymentStatus = ModelStatus(
            error = true,
            errorDescription = serverError.toString(),
            params = purchaseResponse
        )

        refreshIntentTapXphone(paymentStatus, true)
    }
    /**
     * With isError true the given status is sent, or without one makeResponse(false, ...) with a
     * null reply, so every field in the result is null. On success the given status is passed
     * through as JSON.
     */
    private fun refreshIntentTapXphone(response: ModelStatus?, isError: Boolean = false) {
        if (isError) {
            val resp = response ?: makeResponse(false, isDebugError, null)
            val intent = Intent()
            intent.putExtra("response", gson!!.toJson(resp))
            setResult(RESULT_OK, intent)
            finish()
        } else if (response != null) {
            val responseContent = gson!!.toJson(response)
            val intent = Intent()
            intent.putExtra("response", responseContent)
            setResult(RESULT_OK, intent)
            finish()
        } else {
            setResult(RESULT_OK, intent)
            finish()
        }
    }
    private fun copyToClipboard(label: String, text: String) {
        // Retrieve the ClipboardManager service from the system context
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Create a new ClipData instance containing the given label and text
        val clip = ClipData.newPlainText(label, text)
        // Set the clipboard's primary clip to the newly created ClipData
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, "Response saved to clipboard", Toast.LENGTH_SHORT).show()
    }

    /**
     * Sends one payment to the bridge with the IP and port currently shown in the views. amount is
     * in minor units and is divided as a Float, e.g. "1250" becomes 12.5 and is logged and sent as
     * "12.5", because Float.toString drops trailing zeros.
     */
    private fun makePayment(amount: String) {
        val api = configureNetwork(getIp(), getPort())
        val correctAmount: Float = amount.toFloat()
        val correctPrice = correctAmount / 100
        updateLogisTextAndAlignment("| Payment amount: $correctPrice UAH")
        val correctPriceLast: String = correctPrice.toString()
        Log.d("makePayment", "Sending payment request: Amount = $correctPriceLast, IP = ${getIp()}, Port = ${getPort()}")
        // currentDelay is read here, so a delay change after this point does not affect this
        // request.
        val call = api.doPostRequest(getIp(), getPort(), amount = correctPriceLast, currentDelay)

        call.enqueue(object : Callback<ModelPaymentStorage> {
            override fun onResponse(call: Call<ModelPaymentStorage>, response: Response<ModelPaymentStorage>) {
                Log.d("makePayment", "Response received: ${response.raw()}")
                if (response.isSuccessful) {
                    val result = response.body()
                    Log.d("makePayment", "Response is successful: $result")
                    val modelResponse = Gson().toJson(result)
                    // Получение текущей даты и времени
                    val currentDateAndTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
                    try {
                        val fileName = "response.json"
                        val file = File(getExternalFilesDir(null), fileName)
                        // Opened with append set to true, so earlier entries are kept and the file
                        // grows by one timestamped entry per successful payment. A write failure
                        // is logged and does not stop the result from being returned.
                        FileOutputStream(file, true).use { output ->
                            val formattedString = "$currentDateAndTime\n$modelResponse\n\n"
                            output.write(formattedString.toByteArray())
                        }
                    } catch (e: IOException) {
                        Log.e("makePayment", "Error writing to file: ${e.message}")
                        e.printStackTrace()
                    }
                    updateLogisTextAndAlignment("| Payment sent correctly")
                    // makeResponse copies the reply field by field, or returns the sample when
                    // isDebug is set; refreshIntent then finishes the activity with it as the
                    // result.
                    val resp = makeResponse(isDebug, isDebugError, result)
                    refreshIntent(resp, false)
                } else {
                    val errorBody = response.errorBody()?.string()
                    Log.e("makePayment", "Payment failed: $errorBody")
                    updateLogisTextAndAlignment("| Payment Failed: $errorBody")
                    // A non-2xx reply, like a network failure below, ends the activity through
                    // refreshIntent's error path, which builds its status without a reply.
                    refreshIntent(null, true)
                }
            }

            override fun onFailure(call: Call<ModelPaymentStorage>, t: Throwable) {
                Log.e("makePayment", "Request failed: ${t.message}")
                updateLogisTextAndAlignment("| Payment Failed: ${t.message}")
                refreshIntent(null, true)
            }
        })
    }
    /**
     * Asks the bridge whether the terminal is reachable, passing the current delay. The labels and
     * isConnected follow the reply, and callback runs only for a 2xx reply whose body reports
     * isConnected true; every other outcome drops it, so a payment waiting on it never starts.
     */
    private fun checkConnection(callback: () -> Unit) {
        val api = configureNetwork(getIp(), getPort())
        Log.d("makePayment", "currentDelay: $currentDelay")
        val call = api.doPostRequestWithOutAmount(getIp(), getPort(), currentDelay)
        val statusTextView = findViewById<TextView>(R.id.textView14)
        call.enqueue(object : Callback<ModelsConnected> {
            override fun onResponse(call: Call<ModelsConnected>, response: Response<ModelsConnected>) {
                if (response.isSuccessful) {
                    if (response.body()?.isConnected == true) {
                        isConnected = true
                        Toast.makeText(applicationContext, "Connection OK", Toast.LENGTH_SHORT).show()
                        statusTextView.text = "Connect"
                        updateLogisTextAndAlignment("| The connection was successful", "#4cbb17")
                        statusTextView.setTextColor(ContextCompat.getColor(applicationContext, R.color.deep_green))
                        checkConnectionButton.text = "Disconnect"
                        checkConnectionButton.setBackgroundResource(R.drawable.red_btn)
                    } else {
                        // Обработка случая, когда сервер ответил, но соединение не удалось
                        isConnected = false
                        Toast.makeText(applicationContext, "Connection failed", Toast.LENGTH_SHORT).show()
                        statusTextView.text = "Disconnect"
                        updateLogisTextAndAlignment("| Failed to connect the device")
                        statusTextView.setTextColor(ContextCompat.getColor(applicationContext, R.color.deep_pink))
                        checkConnectionButton.text = "Connect"
                        checkConnectionButton.setBackgroundResource(R.drawable.blue_btn)
                    }
                } else {
                    // A non-2xx reply clears the flag and logs the failure but leaves the status
                    // labels as they were.
                    isConnected = false
                    Toast.makeText(applicationContext, "Connection failed", Toast.LENGTH_SHORT).show()
                    updateLogisTextAndAlignment("| Failed to connect the device")
                }
                if (response.isSuccessful && response.body()?.isConnected == true) {
                    // Execute the callback function
                    callback()
                }
            }
            // A network failure, such as an unreachable host or a timeout after 30 seconds, is
            // handled the same way as a non-2xx reply.
            override fun onFailure(call: Call<ModelsConnected>, t: Throwable) {
                // Обработка неудачи соединения (например, сервер недоступен)
                isConnected = false
                Toast.makeText(applicationContext, "Connection failed", Toast.LENGTH_SHORT).show()
                updateLogisTextAndAlignment("| Failed to connect the device")
            }
        })
    }
    /**
     * Turns a bridge reply into the status returned to the caller. In debug mode it ignores
     * response and returns a fixed sample whose error is isDebugError; otherwise it copies every
     * field, and a null response gives a status whose fields are all null.
     */
    private fun makeResponse(isDebug: Boolean, isDebugError: Boolean, response: ModelPaymentStorage?): ModelStatus {
        if(isDebug) {
            return ModelStatus(
                error = isDebugError,
                errorDescription = "test_payment",
                params = ModelPurshaseParamsResponse(
                    approvalCode = "999999",
                    invoiceNumber = "99999",
                    pan = "4444XXXXXXXX1111",
                    issuerName = "VISA ПРИВАТ",
                    processingCode = "000000",
                    amount = "1",
                    discount = "0.0",
                    responseCode = "0000",
                    rrn = "9876543210123",
                    trnStatus = "1",
                    rrnExt = "1234567891234",
                    paymentSystem = "VISA",
                    cardHolderName = "Ivan Ivanov",
                    terminalId = "TSTSALE2",
                    merchant = "TSTMMMMM",
                    signVerif = "0",
                    receipt = "              ТЕСТОВА КАВА             \n                 Місто                 \n           вул.Тестова,буд 1           \n           ФОП Іваненко І.І.           \nОплата                                 \nСума                         1.00      \nПідпис власника картки не потрібен!    \nVISA CREDIT            4441XXXXXXXX1137\nAID                    A000000000031010\nТермінал: S1VOOQW8 28/07/2022 15:29:56 \nКОД АВТОРИЗАЦІЇ: 324815       ЧЕК N: 80\nRRN: 064127887463                      \nEXTERNAL RRN: 220912343468             \n(c) Integnico Group TE7E v142.101 27/10\nP1\n"
                )
            )
        } else {
            // A new status and params object are always built, so the result has a params object
            // even when the reply had none; its fields are then null.
            return ModelStatus(
                error = response?.error,
                errorDescription = response?.errorDescription,
                params = ModelPurshaseParamsResponse(
                    approvalCode = response?.params?.approvalCode,
                    invoiceNumber = response?.params?.invoiceNumber,
                    pan = response?.params?.pan,
                    issuerName = response?.params?.issuerName,
                    processingCode = response?.params?.processingCode,
                    amount = response?.params?.amount,
                    discount = response?.params?.discount,
                    responseCode = response?.params?.responseCode,
                    rrn = response?.params?.rrn,
                    trnStatus = response?.params?.trnStatus,
                    rrnExt = response?.params?.rrnExt,
                    paymentSystem = response?.params?.paymentSystem,
                    cardHolderName = response?.params?.cardHolderName,
                    terminalId = response?.params?.terminalId,
                    merchant = response?.params?.merchant,
                    signVerif = response?.params?.signVerif,
                    receipt = response?.params?.receipt
                )
            )
        }
    }}
