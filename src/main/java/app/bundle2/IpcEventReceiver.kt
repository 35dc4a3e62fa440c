/*
 * Receives the event-center IPC broadcast and re-posts the carried value on the local
 * EventCenterCore channel named by the intent's key. An intent is handled only when its action
 * equals the action EventCenterIpc builds for the receiving context. The value is decoded by a
 * lazily created EventValueReader. Any exception from decoding or posting is logged and printed
 * rather than thrown out of onReceive.
 */
package app.bundle2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.logging.EventCenter
import app.util4.AppUtils
import com.netease.cloudmusic.eventcenter.EventCenterCore
import com.netease.cloudmusic.eventcenter.EventCenterIpc
import eventcenter.EventValueReader

class IpcEventReceiver : BroadcastReceiver() {

    private val processor: EventValueReader by lazy {
        EventValueReader()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = EventCenterIpc.helper.getIpcBroadcastAction(context)
        // A null intent or null action is compared as an empty string, so it simply fails the
        // match.
        if (action == (intent?.action ?: "")) {
            if (context != null && intent != null) {
                try {
                    val value = processor.getEventValue(intent)
                    val key = intent.getStringExtra("event_center_key")
                    // A missing sender extra reads as 0.
                    val process = intent.getIntExtra("event_center_process", 0)
                    // The sender's stamp is compared with this process's EventCenterCore hash code
                    // to recognise its own broadcasts.
                    val current = EventCenterCore.hashCode()
                    if (AppUtils.isDebuggable()) {
                        EventCenter.logger.log("【Receiver：Processor】:${AppUtils.getProcessName()}, key:${key}, value:${value}, process:${process}, current:${current}")
                    }
                    // Events posted by this process itself are ignored
                    if (process == current) {
                        return
                    }
                    // Without a key the value is dropped after logging, because there is no
                    // channel to post it to.
                    if (key != null) {
                        EventCenterCore.get(key).post(value)
                    }
                } catch (e: Exception) {
                    EventCenter.logger.log("【Receiver：Processor】:${AppUtils.getProcessName()}, error occurred")
                    e.printStackTrace()
                }
            }
        }
    }
}
