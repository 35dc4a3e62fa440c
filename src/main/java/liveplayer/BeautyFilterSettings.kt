package liveplayer

import com.netease.play.player.push.ICloudMusicLive

/**
 * Beauty and filter settings a push player applies to its engine. The two parameter groups are
 * JSON objects of integer levels in thousandths (500 is 0.5): beautyParams holds "white",
 * "shrinkface", "smooth" and "enlargeeye", faceParams "thinface", "facejaw", "smallnose",
 * "whitenteeth", "eyesangle" and "eyesdistance". A null field leaves that setting as it is.
 */
data class BeautyFilterSettings(
    val filterType: ICloudMusicLive.FilterType? = null,
    val filterLevel: Float? = null,
    val beautyParams: String? = null,
    val faceParams: String? = null
)
