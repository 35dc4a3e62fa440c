/*
 * On the host's ON_DESTROY, the observer removes itself, waits one second on the main dispatcher,
 * then looks up its receiver in the shared leakCache. If it is present, it logs the receiver's
 * actions and stored callstack under the "BROADCAST_LEAK" tag.
 */
package com.netease.cloudmusic.broadcast

import android.content.BroadcastReceiver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import broadcast.BroadcastRegistry
import broadcast.ReceiverErrorInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Receiver 监听宿主生命周期, 泄露检测
 */
@Suppress("DeferredResultUnused")
class BroadcastLeakObserver(
    private val leakCache: HashMap<BroadcastReceiver, ReceiverErrorInfo>,
    private val receiver: BroadcastReceiver
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // The observer detaches before the check, so each instance runs the leak check at most
            // once.
            source.lifecycle.removeObserver(this)
            GlobalScope.launch(Dispatchers.Main) {
                // A receiver still cached after the delay is reported as leaked
                delay(1000L)
                // leakCache is the map passed in, and it is only read here.
                leakCache[receiver]?.let {
                    BroadcastRegistry.config.logger.log("BROADCAST_LEAK",
                        "[$source] leak $receiver, action = [${it.actions.joinToString(", ")}], callstack = ${it.callstack.stackTraceToString()}")
                }
            }
        }
    }

}
