package im.session

import com.netease.cloudmusic.im.AbsMessage

class RecentMessages(
    private val lastMessage: AbsMessage? = null,
    private val dummyMessage: AbsMessage? = null,
) {

    fun getDummyMessage(): AbsMessage? {
        return dummyMessage
    }

    /**
     * Prefers the last message's session, then the dummy's, and gives an empty string when both
     * are absent.
     */
    fun getSessionId(): String {
        return lastMessage?.sessionId ?: dummyMessage?.sessionId ?: ""
    }

    fun getLastMessage(): AbsMessage? {
        return lastMessage
    }
}
