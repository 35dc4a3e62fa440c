/*
 * Prints non-null messages while enabled, under bizTag or "Logger2" when bizTag is null or empty,
 * and prefixes them with "[logTag] " only when logTag is non-empty; logTag can be changed after
 * construction.
 */
package com.netease.cloudmusic.actor.v2

import logging.Logger2 as Logs

class TaggedLogger(private var enable: Boolean, var logTag: String?, private val bizTag: String?) : Logger2 {
    override fun log(message: String?) {
        message ?: return
        if (isEnabled) {
            val loggerLog = if (bizTag.isNullOrEmpty()) Logs.tag("Logger2") else Logs.tag(bizTag)
            if (logTag.isNullOrEmpty()) {
                loggerLog.print(message)
            } else {
                loggerLog.print("[$logTag] $message")
            }
        }
    }

    val isEnabled: Boolean
        get() = enable
}
