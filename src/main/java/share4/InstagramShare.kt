/*
 * Shares content through the Instagram app: doShare asks ShareTarget for a target matching the
 * content type and Instagram's package, and passes each result's code and message to
 * notificationShareComponent. A null activity or content returns without any notification.
 */
package share4

import android.app.Activity
import android.content.Context
import com.netease.cloudmusic.share.framework.PlatformShare
import com.netease.cloudmusic.share.framework.ShareConfig
import com.netease.cloudmusic.share.framework.ShareContent2
import share2.notificationShareComponent
import share5.ShareTarget

/**
 * Hands the content to the Instagram client, like WhatsAppShare does for WhatsApp.
 */
class InstagramShare(config: ShareConfig) : PlatformShare(config) {
    override fun getName(context: Context?) = "instagram"

    override fun isInstalled(context: Context?) = hasAnyPackage(context, INSTAGRAM_PACKAGE)

    override fun isSupported(context: Context?) = true

    override fun doShare(activity: Activity?, content: ShareContent2?) {
        if(activity == null || content == null) {
            return
        }
        // The fallback after ?: runs whenever this chain yields null, as it does when create
        // returns null for the content type; it then notifies with code 0.
        ShareTarget.create(content.type, INSTAGRAM_PACKAGE)?.share(activity, content) {
            notificationShareComponent(activity, 1, it.code, it.message)
        } ?: notificationShareComponent(activity, 1, 0, "不支持的分享类型")
    }

    companion object {
        const val INSTAGRAM_PACKAGE = "com.instagram.android"
    }
}
