/*
 * Routes calls through LocalBroadcastManager for the given context, keeping broadcasts inside the
 * process.
 */
package broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class LocalBroadcastDelegate(
    private val config: BroadcastConfig,
    private val default: BroadcastDelegate,
) : BroadcastDelegate {

    /**
     * The receiver permission is not applied.
     */
    override fun sendCompat(context: Context, intent: Intent, receiverPermission: String?) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * The action is unused; the manager removes every registration of the receiver.
     */
    override fun unregisterCompat(context: Context, action: String, receiver: BroadcastReceiver?) {
        if (receiver == null) return
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }

    override fun registerCompat(
        context: Context,
        receiver: BroadcastReceiver?,
        filter: IntentFilter?,
        broadcastPermission: String?,
        scheduler: Handler?,
        flags: Int,
    ): Intent? {
        // Permission, scheduler and flags are dropped; a null receiver or filter registers
        // nothing, and null is always returned.
        if (receiver != null && filter != null) {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
        }
        return null
    }
}
