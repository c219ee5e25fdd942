package com.melnonex.jpospay.activity

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.melnonex.jpospay.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Jobs 1 to 5 and 10: the settings screen, through MainActivity as onCreate joins it. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {

    private fun MainActivity.prefs() = getPreferences(Context.MODE_PRIVATE)

    private fun View.firstEditText(): EditText? = this as? EditText
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).firstEditText() } }

    /** Taps a field, types [value] into its dialog and presses [button]. */
    private fun MainActivity.edit(id: Int, value: String, button: Int) {
        click(id)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.window!!.decorView.firstEditText()!!.setText(value)
        dialog.getButton(button).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun opensWithDefaultsAndNoRecords() {
        val activity = startMain()
        assertEquals("192.168.31.31", activity.text(R.id.ip))
        assertEquals("2000", activity.text(R.id.port))
        assertEquals("No records", activity.text(R.id.logis))
        assertTrue(activity.findViewById<RadioButton>(R.id.pax).isChecked)
        assertTrue(activity.findViewById<RadioButton>(R.id.second_1).isChecked)
    }

    @Test
    fun ipDialogOkStoresAndCancelKeeps() {
        val activity = startMain()
        activity.edit(R.id.ip, "127.0.0.1", DialogInterface.BUTTON_POSITIVE)
        assertEquals("127.0.0.1", activity.text(R.id.ip))
        assertEquals("127.0.0.1", activity.prefs().getString("IP", null))
        assertEquals("| Saved IP: 127.0.0.1", activity.text(R.id.logis))

        activity.edit(R.id.port, "2100", DialogInterface.BUTTON_NEGATIVE)
        assertEquals("2000", activity.text(R.id.port))
        assertEquals(null, activity.prefs().getString("Port", null))
    }

    @Test
    fun applyIsShownAtTheNextStart() {
        val activity = startMain()
        activity.findViewById<TextView>(R.id.ip).text = "127.0.0.1"
        activity.findViewById<TextView>(R.id.port).text = "2100"
        activity.click(R.id.checkConnection)
        assertEquals("| Saved IP: 127.0.0.1\n| Saved Port: 2100", activity.text(R.id.logis))

        val next = startMain()
        assertEquals("127.0.0.1", next.text(R.id.ip))
        assertEquals("2100", next.text(R.id.port))
    }

    @Test
    fun deviceChoiceIsStoredLoggedAndRestored() {
        val activity = startMain()
        activity.click(R.id.verifone)
        assertEquals(2, activity.prefs().getInt("selectedDevice", 0))
        assertEquals("| Device selected -> Verifone", activity.text(R.id.logis))
        assertTrue(startMain().findViewById<RadioButton>(R.id.verifone).isChecked)
    }

    @Test
    fun delayChoiceIsStoredAndRestored() {
        val activity = startMain()
        activity.click(R.id.second_7)
        assertEquals(3, activity.prefs().getInt("selectedDeley", 0))
        assertEquals("| Network connection delay selected 7 seconds", activity.text(R.id.logis))
        assertTrue(startMain().findViewById<RadioButton>(R.id.second_7).isChecked)
    }

    @Test
    fun closeFinishes() {
        val activity = startMain()
        activity.click(R.id.closeBtn)
        assertTrue(activity.isFinishing)
    }
}
