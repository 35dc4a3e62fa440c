package com.netease.cloudmusic.eventcenter

import android.content.Context

/**
 * Builds the broadcast action string used for the event center's inter-process messages.
 */
internal class EventCenterIpc {

    companion object helper {
        fun getIpcBroadcastAction(context: Context?): String {
            // With a context, the action is the application's package name followed by
            // ".ACTION_MUSIC_EVENT_CENTER"; without one, a fixed fallback action is used.
            return if (context != null) {
                context.applicationContext.packageName + ".ACTION_MUSIC_EVENT_CENTER"
            } else {
                "intent.action.ACTION_MUSIC_EVENT_CENTER"
            }
        }
    }
}
