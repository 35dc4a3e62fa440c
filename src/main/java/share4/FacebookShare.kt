/*
 * Shares to Facebook through the share object built from target. doShare hands it the content and
 * a callback that reports to notificationShareComponent: 0 on success, 2 on cancel, and 1 on
 * error, with the error's code and message.
 */
package share4

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.netease.cloudmusic.share.framework.PlatformShare
import com.netease.cloudmusic.share.framework.ShareConfig
import com.netease.cloudmusic.share.framework.ShareContent2
import share.content.FallbackContent
import share2.FacebookShareException
import share2.notificationShareComponent
import share3.FacebookShareBase

/**
 * Shares through the Facebook share dialog. ShareManager forwards activity results to
 * handleResult while this platform is selected, and the dialog callback posts the result.
 */
open class FacebookShare(config: ShareConfig) : PlatformShare(config) {

    protected open val target = FacebookShareBase.ShareTarget.Facebook

    protected open val packageName = FACEBOOK_PACKAGE

    /**
     * Built lazily on first use, so a subclass override of target is already set when it is read.
     */
    private val facebookShare by lazy { FacebookShareBase.crete(target) }

    override fun getName(context: Context?) = "facebook"

    override fun isInstalled(context: Context?) = hasAnyPackage(context, packageName)

    /**
     * Returns true whatever isInstalled says.
     */
    override fun isSupported(context: Context?) = true

    override fun doShare(activity: Activity?, content: ShareContent2?) {
        if (activity == null || content == null) {
            return
        }
        // Wraps content that is not already FallbackContent, so the share object always gets one.
        val fallback = content as? FallbackContent ?: FallbackContent(content)
        facebookShare.share(activity, object : FacebookCallback<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result) {
                notificationShareComponent(activity, 0)
            }

            override fun onCancel() {
                notificationShareComponent(activity, 2)
            }

            override fun onError(error: FacebookException) {
                // An error that is not a FacebookShareException reports code 0.
                notificationShareComponent(activity, 1, (error as? FacebookShareException)?.code ?: 0, error.message)
            }
        }, fallback)
    }

    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) {
        facebookShare.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val FACEBOOK_PACKAGE = "com.facebook.katana"
    }
}
