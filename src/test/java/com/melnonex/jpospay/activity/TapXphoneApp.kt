package com.melnonex.jpospay.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.util.Base64
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

/**
 * Test host, not app: the external tap-to-phone app, registered under its package name. Its
 * answer goes back through the shadow activity, computed from the extras it was launched with.
 */
object TapXphoneApp {

    fun install(context: Context) {
        val launcher = ComponentName("by.iba.tapxphone", "by.iba.tapxphone.MainActivity")
        val packages = shadowOf(context.packageManager)
        packages.addActivityIfNotPresent(launcher)
        packages.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /** Answers the launch that [activity] made with the code [result]; a "0" carries a receipt for the token's amount. */
    fun answer(activity: Activity, result: String): ShadowActivity.IntentForResult {
        val launch = shadowOf(activity).nextStartedActivityForResult
        val reply = Intent().putExtra("Result", result)
        if (result == "0") {
            val claims = JSONObject(String(Base64.getUrlDecoder().decode(launch.intent.getStringExtra("token"))))
            val rrn = "%012d".format(Math.floorMod(claims.toString().hashCode().toLong(), 1_000_000_000_000L))
            reply.putExtra("Check", JSONObject()
                .put("status", "approved")
                .put("amt", claims.getString("amount"))
                .put("terminal", claims.getString("terminal"))
                .put("pmt_terminal", claims.getString("terminal"))
                .put("rrn", rrn)
                .put("auth_code", rrn.takeLast(6))
                .put("card_mask", "4444********1111")
                .toString())
        }
        shadowOf(activity).receiveResult(launch.intent, Activity.RESULT_OK, reply)
        return launch
    }
}
