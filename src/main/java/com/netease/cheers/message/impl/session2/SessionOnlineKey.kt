/*
 * Log event in the session_online category, carrying the given key.
 */
package com.netease.cheers.message.impl.session2

import app.stats.LogEvent

class SessionOnlineKey(key: String) : LogEvent("session_online", key) {
    companion object
}
