/*
 * Single broadcast receiver that fans incoming broadcasts out to registered receivers by action.
 * It keeps a map from each receiver to its action set and guards the map with the object lock.
 * Dispatch collects matching receivers under the lock and calls them outside it. When a slow
 * threshold is set, dispatch times each call. onReceive reports any Throwable through the
 * configured logger.
 */
package broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock

class BroadcastDispatcher : BroadcastReceiver() {
    /**
     * A receiver can be registered for several actions; each receiver appears once as a key.
     */
    private val actionsByReceiver = HashMap<BroadcastReceiver, HashSet<String>>()

    private var intent: Intent? = null
    /**
     * Only read back by isDisabled; dispatch does not check it.
     */
    private var disabled = false

    fun setIntent(intent: Intent?) {
        this.intent = intent
    }

    fun register(action: String, receiver: BroadcastReceiver) {
        synchronized(this) {
            var actions = actionsByReceiver[receiver]
            if (actions == null) {
                actions = HashSet()
                actionsByReceiver[receiver] = actions

            }
            actions!!.add(action)
        }
    }

    fun disable() {
        this.disabled = true
    }

    fun isDisabled(): Boolean {
        return this.disabled
    }

    fun hasNoReceivers(): Boolean {
        synchronized(this) {
            return actionsByReceiver.isEmpty()
        }
    }

    fun unregister(action: String, receiver: BroadcastReceiver) {
        synchronized(this) {
            // Removes the receiver together with every action it was registered for; the action
            // argument is not used.
            this.actionsByReceiver.remove(receiver)
        }
    }

    private fun dispatch(context: Context?, intent: Intent?) {
        if (intent == null) return
        val action = intent.action ?: return
        // Matches are copied into a local list, so onReceive calls run without the lock and
        // receivers may register or unregister meanwhile.
        var receivers: ArrayList<BroadcastReceiver>? = null
        synchronized(this) {
            for (entry in actionsByReceiver) {
                val actions = entry.value
                if (actions.contains(action)) {
                    if (receivers == null) {
                        receivers = ArrayList()
                    }
                    receivers!!.add(entry.key)
                }
            }
        }

        // A threshold of zero or below turns timing off. Example: with 100 ms set, a receiver
        // taking 150 ms is reported with a duration of 150.
        var recordPerform = BroadcastRegistry.config.getSlowThreshold() > 0
        if (BroadcastRegistry.config.isLogEnabled()) {
            BroadcastRegistry.config.logger
                .log("BROADCAST", "receive [" + action + "], " + (receivers?.size ?: 0))
        }
        if (receivers != null && receivers!!.size > 0) {
            for (receiver in receivers!!) {
                val start = if (recordPerform) SystemClock.elapsedRealtime() else 0L
                // An exception here leaves the loop and reaches the catch in onReceive, so the
                // remaining receivers are not called for this intent.
                receiver.onReceive(context, intent)
                if (recordPerform) {
                    val duration = SystemClock.elapsedRealtime() - start
                    if (duration >= BroadcastRegistry.config.getSlowThreshold()) {
                        // 记录关注的接收者打点
                        BroadcastRegistry.config.logger.reportSlowReceiver(receiver, intent, duration)
                    }
                }
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            dispatch(context, intent)
        } catch (throwable: Throwable) {
            BroadcastRegistry.config.logger.reportSendFailure(intent, throwable)
        }
    }
}
