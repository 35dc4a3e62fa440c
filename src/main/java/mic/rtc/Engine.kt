package mic.rtc

/**
 * An RTC engine made by an EngineCreator for one EnginePlayer; listeners receive it with
 * connection and join events, or null when no engine took part.
 */
interface Engine {
    fun join(token: String, channelId: String, uid: Long)
    fun leave()
    fun setRole(anchor: Boolean)
    fun muteLocal(mute: Boolean)
    fun muteAllRemote(mute: Boolean)
    fun destroy()
}
