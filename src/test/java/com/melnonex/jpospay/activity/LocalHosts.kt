package com.melnonex.jpospay.activity

import android.content.Context
import android.os.Looper
import com.google.gson.Gson
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The hosts, started once per test JVM: the bridge (php -S serving src/main/assets, where
 * index.php lies), the card-terminal stand-in and the payment-service stand-in in stubs/.
 */
object LocalHosts {

    private val processes = mutableListOf<Process>()

    init {
        Runtime.getRuntime().addShutdownHook(Thread { processes.forEach { it.destroy() } })
    }

    /** A port on 127.0.0.1 that nothing listens on. */
    fun freePort(): Int = ServerSocket(0).use { it.localPort }

    private fun listening(port: Int) = try {
        Socket().use { it.connect(InetSocketAddress("127.0.0.1", port), 200) }
        true
    } catch (e: Exception) {
        false
    }

    private fun launch(port: Int, vararg command: String) {
        if (listening(port)) return
        processes += ProcessBuilder(*command).redirectOutput(File("target/host-$port.log")).redirectErrorStream(true).start()
        val deadline = System.currentTimeMillis() + 60_000
        while (!listening(port)) {
            check(System.currentTimeMillis() < deadline) { "${command.joinToString(" ")} did not start" }
            Thread.sleep(100)
        }
    }

    /** The card terminal's port, with the bridge running in front of it. */
    val terminalPort: Int by lazy {
        launch(8080, "php", "-S", "127.0.0.1:8080", "-t", "src/main/assets")
        freePort().also { launch(it, "php", "stubs/terminal/terminal.php", it.toString()) }
    }

    const val CLIENT_ID = "pos-client"
    const val CLIENT_SECRET = "pos-secret"

    /** The payment-service stand-in's log, with the service running; the build made its key (target/tls). */
    val paymentService: File by lazy {
        val gson = Gson::class.java.getResource("Gson.class")!!.path.substringAfter("file:").substringBefore("!")
        launch(443, "${System.getProperty("java.home")}/bin/java", "-cp", gson, "stubs/payments/PaymentService.java",
            "target/tls/payments.p12", "changeit", CLIENT_ID, CLIENT_SECRET)
        File("target/host-443.log")
    }

    /** Points the app's stored terminal address at the stand-in, as the settings screen does. */
    fun pointAppAtTerminal() {
        RuntimeEnvironment.getApplication().getSharedPreferences("activity.MainActivity", Context.MODE_PRIVATE).edit()
            .putString("IP", "127.0.0.1").putString("Port", terminalPort.toString()).commit()
    }

    /** Runs the main looper until [done] or a timeout, while replies arrive on other threads. */
    fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
