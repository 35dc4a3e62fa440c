/*
 * Shares content to WhatsApp by passing every content type to a ShareTarget bound to the WhatsApp
 * package, and posts the callback's code and message as a notification.
 */
package share4

import android.app.Activity
import android.content.Context
import com.netease.cloudmusic.share.framework.PlatformShare
import com.netease.cloudmusic.share.framework.ShareConfig
import com.netease.cloudmusic.share.framework.ShareContent2
import share2.notificationShareComponent
import share5.ShareTarget

class WhatsAppShare(config: ShareConfig) : PlatformShare(config) {
    override fun getName(context: Context?) = "whatsapp"

    /**
     * Reports installed only when hasAnyPackage finds the WhatsApp package.
     */
    override fun isInstalled(context: Context?) = hasAnyPackage(context, WHAT_APP_PACKAGE)

    override fun isSupported(context: Context?) = true

    override fun doShare(activity: Activity?, content: ShareContent2?) {
        if(activity == null || content == null) {
            return
        }
        val shareType = content.type
        // No type is filtered here, so create decides. A null from create or share posts the
        // unsupported-type notification.
        ShareTarget.create(shareType, WHAT_APP_PACKAGE)?.share(activity, content) {
            it?.let {
                notificationShareComponent(activity, 1, it.code, it.message)
            }
        } ?: notificationShareComponent(activity, 1, 0, "不支持的分享类型")
    }

    companion object {
        private const val WHAT_APP_PACKAGE = "com.whatsapp"
    }
}
