/*
 * Implements BroadcastReporter with empty bodies, so every log line and failure report is dropped;
 * DefaultBroadcastConfig returns an instance of it as its logger.
 */
package broadcast

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter

class NoOpBroadcastReporter : BroadcastReporter {
    override fun log(tag: String, content: String) {

    }

    override fun reportSlowReceiver(
        receiver: BroadcastReceiver?,
        intent: Intent?,
        duration: Long,
    ) {

    }

    override fun reportRegisterFailure(
        receiver: BroadcastReceiver?,
        filter: IntentFilter?,
        throwable: Throwable,
    ) {

    }

    override fun reportUnregisterFailure(
        receiver: BroadcastReceiver?,
        action: String,
        throwable: Throwable,
    ) {

    }

    /**
     * SafeBroadcastDelegate sends its caught send failures to reportDowngradedSend, so this method
     * is not reached from there.
     */
    override fun reportSendFailure(intent: Intent?, throwable: Throwable) {

    }

    override fun reportDowngradedSend(
        intent: Intent,
        downgrade: Boolean,
        throwable: Throwable,
    ) {

    }
}
