package com.melnonex.jpospay.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import com.melnonex.jpospay.R
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start (see README): Robolectric hosts the real MainActivity, started as a cash-register app
 * starts it. Without -Damount it shows the settings screen, saves a screenshot and prints the log
 * panel; with -Damount it starts the bridge and the terminal stand-in (stopped when it ends) and
 * prints the finished result. Its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartMainActivity {

    @Test
    fun start() {
        val amount = System.getProperty("amount")?.takeIf { it.isNotBlank() }
        // Payment mode talks to the bridge and the card-terminal stand-in, set up on the settings screen.
        if (amount != null) LocalHosts.pointAppAtTerminal()
        val activity = startMain(amount)
        if (amount == null) {
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val png = File("target/start/settings.png").absoluteFile
            png.parentFile.mkdirs()
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: $png")
            println("Log panel: ${activity.findViewById<TextView>(R.id.logis).text}")
        } else {
            LocalHosts.idleUntil { activity.isFinishing }
            val shadow = shadowOf(activity)
            println("Finished: ${activity.isFinishing}, result code: ${shadow.resultCode}")
            println("response: ${shadow.resultIntent?.getStringExtra("response")}")
        }
    }
}
