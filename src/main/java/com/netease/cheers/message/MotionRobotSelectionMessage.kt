package com.netease.cheers.message

class MotionRobotSelectionMessage : LaikeMessage() {
    companion object {
        const val MOYI_MESSAGE_TYPE = "chatbotOptionsCard"
    }

    /**
     * The getter is renamed on the JVM so that getContent below implements LaikeMessage's.
     */
    @get:JvmName("getContentValue")
    @get:com.alibaba.fastjson.annotation.JSONField(serialize = false)
    var content: MiddleContent? = null

    override fun getContent(): LaikeMessage.LaikeContent? = content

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
