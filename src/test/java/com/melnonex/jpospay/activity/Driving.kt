package com.melnonex.jpospay.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

/** Starts MainActivity as a cash-register app does: with an amount, payment mode. */
fun startMain(amount: String? = null): MainActivity =
    Robolectric.buildActivity(MainActivity::class.java, Intent().apply { amount?.let { putExtra("amount", it) } }).setup().get()

fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Taps a view and runs what the tap posted. */
fun MainActivity.click(id: Int) {
    findViewById<View>(id).performClick()
    ShadowLooper.idleMainLooper()
}
