/*
 * Shares content to Twitter, choosing the route by content type. Types 1 and 3 open a
 * tweet-compose web link built by the nested launcher. Types 2 and 7 go to a ShareTarget bound to
 * the Twitter app package, and its callback result is posted as a notification. Any other type
 * gets an unsupported-type notification.
 */
package share4

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.netease.cloudmusic.share.framework.PlatformShare
import com.netease.cloudmusic.share.framework.ShareConfig
import com.netease.cloudmusic.share.framework.ShareContent2
import share.content.ContentWrapper
import share2.notificationShareComponent
import share3.ExternalShareLauncher
import share5.ShareTarget

class TwitterShare(config: ShareConfig) : PlatformShare(config) {
    private val urlProvider = TwitterUrlProvider()

    override fun getName(context: Context?) = "twiter"

    /**
     * Always reports installed and supported, without checking the device.
     */
    override fun isInstalled(context: Context?) = true

    override fun isSupported(context: Context?) = true

    override fun doShare(activity: Activity?, content: ShareContent2?) {
        // A null activity or content returns silently and posts no notification.
        if(activity == null || content == null) {
            return
        }
        when(content.type) {
            // 通过推特网页链接分享
            1, 3 -> {
                urlProvider.shareViaIntent(activity, content)
            }
            // 交给推特客户端分享
            2, 7 -> {
                // If create or share yields null, the elvis branch posts the unsupported-type
                // notification. A null result in the callback posts nothing.
                ShareTarget.create(content.type, TWITTER_PACKAGE)?.share(activity, content) {
                    it?.let {
                        notificationShareComponent(activity, 1, it.code, it.message)
                    }
                } ?: notificationShareComponent(activity, 1, 0, "不支持的分享类型")
            }
            else -> {
                notificationShareComponent(activity, 1, 0, "不支持的分享类型")
            }
        }
    }


    private class TwitterUrlProvider : ExternalShareLauncher() {
        /**
         * Only type 3 adds a url parameter with the webpage link. For example, type 1 with desc
         * "hi" gives a twitter.com intent/tweet link carrying text=hi.
         */
        override fun buildShareUri(content: ContentWrapper): Uri {
            return Uri.Builder()
                    .scheme("https")
                    .authority(TWITTER_HO)
                    .path("intent/tweet")
                    .appendQueryParameter("text", content.desc)
                    .apply {
                        if(content.type == 3) {
                            appendQueryParameter("url", content.webpageUrl)
                        }
                    }
                    .build()
        }
    }

    companion object {
        private const val TWITTER_HO = "twitter.com"
        private const val TWITTER_PACKAGE = "com.twitter.android"
    }
}
