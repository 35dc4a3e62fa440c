/*
 * Declares the three broadcast operations that delegates implement. Each takes the Context to act
 * on, and registerCompat returns the Intent the underlying registration yields, or null.
 */
package broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler

interface BroadcastDelegate {

    fun sendCompat(context: Context, intent: Intent, receiverPermission: String?)

    fun unregisterCompat(context: Context, action: String, receiver: BroadcastReceiver?)

    fun registerCompat(
        context: Context,
        receiver: BroadcastReceiver?,
        filter: IntentFilter?,
        broadcastPermission: String?,
        scheduler: Handler?,
        flags: Int,
    ): Intent?
}
