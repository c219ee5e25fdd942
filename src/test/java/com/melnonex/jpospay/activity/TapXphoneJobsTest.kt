package com.melnonex.jpospay.activity

import android.content.Context
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.provider.Settings
import android.widget.EditText
import android.widget.PopupWindow
import com.melnonex.jpospay.R
import com.melnonex.jpospay.activity.LocalHosts.CLIENT_ID
import com.melnonex.jpospay.activity.LocalHosts.CLIENT_SECRET
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.shadows.ShadowToast

/** Jobs 11 to 15: the tapXphone popup and payment, with the payment-service stand-in running. */
@RunWith(RobolectricTestRunner::class)
class TapXphoneJobsTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun store(device: String, secret: String = CLIENT_SECRET) {
        app.getSharedPreferences("MySharedPrefs", Context.MODE_PRIVATE).edit()
            .putString("client_id", CLIENT_ID).putString("client_secret", secret).putString("uid", "uid-7")
            .putString("deviceIdTap", device).putString("merchant_id", "merchant-7")
            .putString("merchant_terminal_id", "${device}_39").putString("login", "+380501234567").commit()
    }

    private fun developerMode(on: Boolean) =
        Settings.Global.putInt(app.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, if (on) 1 else 0)

    private fun enableNfc() {
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
    }

    private fun MainActivity.openPopup(): PopupWindow {
        click(R.id.tapXphone_btn)
        return shadowOf(app).latestPopupWindow
    }

    private fun PopupWindow.click(id: Int) {
        contentView.findViewById<android.view.View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun untilToast(text: String) = LocalHosts.idleUntil { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun popupIsRefusedInDeveloperModeOrWithoutNfc() {
        developerMode(true)
        startMain().click(R.id.tapXphone_btn)
        assertEquals("Developer mode is enabled.", ShadowToast.getTextOfLatestToast())
        developerMode(false)
        startMain().click(R.id.tapXphone_btn)
        assertEquals("NFC module is missing or disabled.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).latestPopupWindow)
    }

    @Test
    fun popupSavesTheFieldsAndCloses() {
        enableNfc()
        store("dev-popup")
        val activity = startMain()
        val popup = activity.openPopup()
        assertTrue(popup.isShowing)
        assertEquals(0.6f, activity.window.attributes.alpha)
        assertEquals(CLIENT_ID, popup.contentView.findViewById<EditText>(R.id.textView1).text.toString())
        popup.contentView.findViewById<EditText>(R.id.textViewTerminal).setText("T-200")
        popup.contentView.findViewById<EditText>(R.id.textView6).setText("+380670000000")
        popup.click(R.id.save_btn)
        val saved = app.getSharedPreferences("MySharedPrefs", Context.MODE_PRIVATE)
        assertEquals("T-200", saved.getString("merchant_terminal_id", null))
        assertEquals("+380670000000", saved.getString("login", null))
        assertEquals("dev-popup", saved.getString("deviceIdTap", null))
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast())

        popup.click(R.id.Close_btn)
        assertFalse(popup.isShowing)
        assertEquals(1.0f, activity.window.attributes.alpha)
    }

    @Test
    fun bindLaunchesTheAppWithTheConnectionToken() {
        LocalHosts.paymentService
        enableNfc()
        store("dev-bind", secret = "not-the-secret")
        val activity = startMain()
        val popup = activity.openPopup()
        popup.click(R.id.Bing_device_btn)
        LocalHosts.idleUntil { ShadowToast.getTextOfLatestToast().orEmpty().startsWith("HTTP Error: 401") }

        popup.contentView.findViewById<EditText>(R.id.textView3).setText(CLIENT_SECRET)
        popup.click(R.id.save_btn)
        popup.click(R.id.Bing_device_btn)
        LocalHosts.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertEquals("market://details?id=by.iba.tapxphone", shadowOf(activity).nextStartedActivityForResult.intent.data.toString())

        TapXphoneApp.install(app)
        popup.click(R.id.Bing_device_btn)
        LocalHosts.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val launch = TapXphoneApp.answer(activity, "909")
        assertEquals(1, launch.requestCode)
        val token = launch.intent.getStringExtra("connection_token")
        assertTrue(LocalHosts.paymentService.readText().contains("-> 200 {\"token\":\"$token\"}"))
        assertEquals("The device is successfully configured and can be used for payments.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unbindOfAnUnknownTerminalOffersToCloseTheDay() {
        LocalHosts.paymentService
        enableNfc()
        store("dev-unbind")
        val popup = startMain().openPopup()
        popup.click(R.id.Unbing_device_btn)
        untilToast("Error Unknown terminal dev-unbind_39")

        val alert = ShadowDialog.getLatestDialog()
        assertTrue(alert.isShowing)
        alert.findViewById<android.view.View>(R.id.save_btn).performClick()
        untilToast("Success: 200")
        assertTrue(LocalHosts.paymentService.readText().contains("PUT /api/v1/current-batch/close {\"merchant_bank_id\":\"uid-7\",\"merchant_id\":\"merchant-7\",\"merchant_id_type\":\"merchant_phone_number\",\"terminal_id_type\":\"merchant_device_id\",\"terminal_id\":\"dev-unbind_39\"} -> 200"))
    }

    @Test
    fun closeDayShowsTheReply() {
        LocalHosts.paymentService
        enableNfc()
        store("dev-close")
        startMain().openPopup().click(R.id.close_day_btn)
        untilToast("Success: 200")
    }

    private fun pay(answer: String, amount: String = "12345"): MainActivity {
        val activity = startMain(amount)
        LocalHosts.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val launch = TapXphoneApp.answer(activity, answer)
        assertEquals(2, launch.requestCode)
        assertTrue(LocalHosts.paymentService.readText().contains("{\"status\":200,\"token\":\"${launch.intent.getStringExtra("token")}\"}"))
        return activity
    }

    private fun MainActivity.response() = JSONObject(shadowOf(this).resultIntent.getStringExtra("response")!!)

    @Test
    fun paymentThroughTheTapToPhoneApp() {
        LocalHosts.paymentService
        TapXphoneApp.install(app)
        store("dev-pay")
        app.getSharedPreferences("activity.MainActivity", Context.MODE_PRIVATE).edit().putInt("selectedDevice", 4).commit()
        developerMode(true)
        startMain("12345")
        assertEquals("Developer mode enabled!", ShadowToast.getTextOfLatestToast())
        developerMode(false)

        val paid = pay("0", "115")
        assertTrue(LocalHosts.paymentService.readText().contains("\"amount\":\"1.15\""))
        assertTrue(paid.isFinishing)
        assertFalse(paid.response().getBoolean("error"))
        assertEquals("115", paid.response().getJSONObject("params").getString("amount"))

        val declined = pay("920")
        assertTrue(declined.isFinishing)
        assertTrue(declined.response().getBoolean("error"))

        assertFalse(pay("999").isFinishing)
    }
}
