/*
 * Vibrates for mills milliseconds, 500 by default, and does nothing when there is no vibrator.
 */
package vibrate

import android.content.Context
import android.os.Vibrator

fun Context.vibrate(mills: Long = 500) {
    val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    vibrator?.takeIf {
        it.hasVibrator()
    }?.vibrate(mills)
}
