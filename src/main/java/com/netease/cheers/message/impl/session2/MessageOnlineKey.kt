/*
 * Log event in the msg_online category, carrying the given key.
 */
package com.netease.cheers.message.impl.session2

import app.stats.LogEvent

class MessageOnlineKey(key: String) : LogEvent("msg_online", key) {
    companion object
}
