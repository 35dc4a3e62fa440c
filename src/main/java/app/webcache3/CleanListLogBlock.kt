package app.webcache3

import com.netease.cloudmusic.live.webcache.meta.WebAppPackage

internal class CleanListLogBlock(
    private val cleanList: List<WebAppPackage>,
    private val reason: String
) : Function1<MutableMap<String, Any?>, Unit> {
    override fun invoke(p1: MutableMap<String, Any?>) {
        // joinToString uses ", " as separator, and an empty list yields an empty string.
        p1["cleanList"] = cleanList.joinToString(transform = PackageIdSelector)
        p1["reason"] = reason
    }
}
