/*
 * Receives logs and failure reports from the broadcast code. SafeBroadcastDelegate reports each
 * caught register, unregister or send error through it, and NoOpBroadcastReporter discards them
 * all.
 */
package broadcast

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter

interface BroadcastReporter {

    fun log(tag: String, content: String)

    fun reportSlowReceiver(receiver: BroadcastReceiver?, intent: Intent?, duration: Long)

    fun reportRegisterFailure(
        receiver: BroadcastReceiver?,
        filter: IntentFilter?,
        throwable: Throwable,
    )

    fun reportUnregisterFailure(
        receiver: BroadcastReceiver?,
        action: String,
        throwable: Throwable,
    )

    fun reportSendFailure(
        intent: Intent?,
        throwable: Throwable,
    )

    /**
     * SafeBroadcastDelegate calls this with downgrade false when a send fails.
     */
    fun reportDowngradedSend(
        intent: Intent,
        downgrade: Boolean,
        throwable: Throwable,
    )
}
