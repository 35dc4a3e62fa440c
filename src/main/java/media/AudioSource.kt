package media

import com.netease.cloudmusic.media.player.IMetaData

/**
 * What EasyMediaPlayer plays: the url (a remote url, a file path or an asset url), set on the
 * player as its metadata so each callback carries it back. Only url is required.
 */
interface AudioSource : IMetaData {

    val url: String

    /** Request headers for a remote url. */
    val headers: Map<String, String>?
        get() = null

    /** Whether playback starts again from the beginning when it completes. */
    val isLooping: Boolean
        get() = false

    /** Start and end in milliseconds to play only part of the source; null plays all of it. */
    val playRange: Pair<Long, Long>?
        get() = null

    fun isReady(): Boolean = true

    fun getType(): Int = 0

    /** Video width and height, null for audio. */
    fun getDimensions(): Pair<Int, Int>? = null

    fun clear() {}
}
