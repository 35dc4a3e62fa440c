package com.netease.live.im.contact.list

import logging.Logger2

/**
 * Log of the session list: loading, paging and contact sync. Lines go to logcat under the tag
 * "SessionLog".
 */
object SessionLog {
    private const val TAG = "SessionLog"

    val logger = SessionLogger(Logger2.tag(TAG))

    fun log(message: String) {
        logger.log(message)
    }

    class SessionLogger(private val inner: Logger2.TaggedLogger) {
        fun log(message: String?) {
            inner.log(message)
        }

        /**
         * Step-by-step detail of the session pipeline, logged at debug level.
         */
        fun logDev(message: String?) {
            inner.d(message)
        }
    }
}
