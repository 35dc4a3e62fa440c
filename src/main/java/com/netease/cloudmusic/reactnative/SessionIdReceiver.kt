/*
 * Callback contract that receives a non-null session ID string through setSessionId.
 */
package com.netease.cloudmusic.reactnative

interface SessionIdReceiver {
    // 收到sessionId回调
    fun setSessionId(sessionId: String)
}
