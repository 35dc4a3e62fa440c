package mic.rtc

/**
 * Events an engine reports back to the EnginePlayer that created it.
 */
interface EngineEventListener {
    fun onJoined(channelId: String, uid: Long)
    fun onLeft()
}
