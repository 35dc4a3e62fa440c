/*
 * Sends shared content through one of two share services. The platform name picks the service:
 * names in a fixed overseas list go to the overseas service, and all others go to the general one.
 * A null activity makes sharing do nothing.
 */
package webshare

import android.app.Activity
import com.netease.cloudmusic.live.overseas.IOverseaShareService
import com.netease.cloudmusic.share.framework.IShareService
import com.netease.cloudmusic.share.framework.ShareContent2
import app.ServiceLocator

private val overseasPlatformsLazy = lazy {
    mutableListOf(
        "facebook",
        "messenger",
        "twiter",
        "whatsapp",
        "instagram",
        "instagram_story",
    )
}
private val overseasPlatforms: List<String> by overseasPlatformsLazy

/**
 * Matching is exact and case-sensitive, so a platform name spelled any other way goes to the
 * general share service.
 */
fun isOverseasPlatform(plat: String): Boolean = plat in overseasPlatforms

fun Activity?.share(plat: String, shareContent: ShareContent2) {
    if (this == null) return
    if (isOverseasPlatform(plat)) {
        ServiceLocator.getService(IOverseaShareService::class.java)
            .share(this, plat, shareContent)
    } else {
        ServiceLocator.getService(IShareService::class.java)
            .share(this, plat, shareContent)
    }
}
