package com.netease.cheers.message

class MotionRobotSelectionMessage : LaikeMessage() {
    companion object {
        const val MOYI_MESSAGE_TYPE = "chatbotOptionsCard"
    }

    var content: MiddleContent? = null

    /**
     * Tagged with the same type string that getMoyiMessageType returns.
     */
    data class MiddleContent(
        val content: MotionContent? = null
    ) : LaikeMessage.LaikeContent(MOYI_MESSAGE_TYPE)

    override fun getMoyiMessageType(): String {
        return MOYI_MESSAGE_TYPE
    }
}
