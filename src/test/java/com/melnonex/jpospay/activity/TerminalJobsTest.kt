package com.melnonex.jpospay.activity

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.provider.DocumentsContract
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.melnonex.jpospay.DirectoryAccessManager
import com.melnonex.jpospay.R
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import kotlin.concurrent.thread
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Jobs 6 to 9: the card terminal through the real bridge and the terminal stand-in. */
@RunWith(RobolectricTestRunner::class)
class TerminalJobsTest {

    private fun MainActivity.setAddress(port: Int) {
        findViewById<TextView>(R.id.ip).text = "127.0.0.1"
        findViewById<TextView>(R.id.port).text = port.toString()
    }

    @Test
    fun connectDisconnectAndFailure() {
        val activity = startMain()
        activity.setAddress(LocalHosts.terminalPort)
        activity.click(R.id.checkConnection1)
        LocalHosts.idleUntil { activity.text(R.id.textView14) == "Connect" }
        assertEquals("Disconnect", activity.text(R.id.checkConnection1))
        val log = activity.findViewById<TextView>(R.id.logis).text as Spanned
        assertEquals("| The connection was successful", log.toString())
        val green = log.getSpans(0, log.length, ForegroundColorSpan::class.java).single()
        assertEquals(Color.parseColor("#4cbb17"), green.foregroundColor)
        assertEquals(0 to log.length, log.getSpanStart(green) to log.getSpanEnd(green))

        activity.click(R.id.checkConnection1)
        assertEquals("Disconnect", activity.text(R.id.textView14))
        assertEquals("Connect", activity.text(R.id.checkConnection1))

        activity.setAddress(LocalHosts.freePort())
        activity.click(R.id.checkConnection1)
        LocalHosts.idleUntil { activity.text(R.id.logis).endsWith("| Failed to connect the device") }

        // The bridge waits the chosen network delay before it asks the terminal.
        activity.setAddress(LocalHosts.terminalPort)
        activity.click(R.id.second_3)
        val started = System.currentTimeMillis()
        activity.click(R.id.checkConnection1)
        LocalHosts.idleUntil { activity.text(R.id.textView14) == "Connect" }
        assertTrue(System.currentTimeMillis() - started >= 3000)
    }

    private fun pay(amount: String): JSONObject {
        val activity = startMain(amount)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        LocalHosts.idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return JSONObject(shadowOf(activity).resultIntent.getStringExtra("response")!!)
    }

    @Test
    fun paymentFinishesWithTheTerminalsReply() {
        LocalHosts.pointAppAtTerminal()
        val approved = pay("12345")
        assertFalse(approved.getBoolean("error"))
        assertEquals("123.45", approved.getJSONObject("params").getString("amount"))
        val approval = approved.getJSONObject("params").getString("approvalCode")
        val log = File(startMain().getExternalFilesDir(null), "response.json").readText()
        assertTrue(log.contains("\"approvalCode\":\"$approval\""))

        // A stored 3-second delay holds in payment mode too, for the check and for the payment.
        val prefs = startMain().getPreferences(Context.MODE_PRIVATE)
        prefs.edit().putInt("selectedDeley", 2).commit()
        val started = System.currentTimeMillis()
        val declined = pay("0")
        assertTrue(System.currentTimeMillis() - started >= 6000)
        assertTrue(declined.getBoolean("error"))
        assertEquals("Invalid amount: 0.0", declined.getString("errorDescription"))

        // A terminal that answers the check but not the payment in JSON: the request fails.
        prefs.edit().putInt("selectedDeley", 1).putString("Port", brokenTerminal().toString()).commit()
        assertTrue(pay("100").getBoolean("error"))
    }

    /** A terminal that answers the connection check and then sends a payment reply that is not JSON. */
    private fun brokenTerminal(): Int {
        val server = ServerSocket(0)
        thread {
            server.use {
                for (reply in listOf("{}", "not json")) it.accept().use { socket ->
                    while (socket.getInputStream().read() > 0) continue
                    socket.getOutputStream().write("$reply\u0000".toByteArray())
                }
            }
        }
        return server.localPort
    }

    @Test
    fun supportOpensResponseJsonInAChooser() {
        val activity = startMain()
        val file = File(activity.getExternalFilesDir(null), "response.json")
        activity.click(R.id.supportBtn)
        assertTrue(file.exists())
        assertEquals("No application can handle this action", ShadowToast.getTextOfLatestToast())

        val viewer = ComponentName("org.example.viewer", "org.example.viewer.ViewText")
        val packages = shadowOf(activity.packageManager)
        packages.addActivityIfNotPresent(viewer)
        packages.addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("text/plain")
        })
        activity.click(R.id.supportBtn)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("content://by.iba.tapxphone.provider/files/response.json", view.data.toString())
    }

    @Test
    fun guideCopiesIndexPhpIntoThePickedFolder() {
        val folder = Files.createTempDirectory("htdocs").toFile()
        FolderDocumentsProvider.register(folder)
        val tree = DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, "root")
        val activity = startMain()
        val asset = File("src/main/assets/index.php").readBytes()
        val copy = File(folder, "index.php")
        for (before in listOf(null, asset + "an older, longer copy".toByteArray())) {
            before?.let { copy.writeBytes(it) }
            activity.click(R.id.guideBtn)
            val picker = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.action)
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(tree))
            ShadowLooper.idleMainLooper()
            assertArrayEquals(arrayOf("index.php"), folder.list())
            assertArrayEquals(asset, copy.readBytes())
        }
        assertEquals(tree, DirectoryAccessManager.getSavedUri(activity))
    }

    @Test
    fun deniedStoragePermissionShowsAToast() {
        val activity = startMain()
        activity.onRequestPermissionsResult(1, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Permission denied to write your External storage", ShadowToast.getTextOfLatestToast())
    }
}
