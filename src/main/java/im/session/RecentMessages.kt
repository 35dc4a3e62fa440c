/*
 * Holds a session's last and dummy messages, and takes the session id from lastMessage first, then
 * dummyMessage.
 */
package im.session

import com.netease.cloudmusic.im.AbsMessage

class RecentMessages(
    val lastMessage: AbsMessage? = null,
    val dummyMessage: AbsMessage? = null,
) {

    fun getSessionId(): String {
        return lastMessage?.sessionId ?: dummyMessage?.sessionId ?: ""
    }
}
