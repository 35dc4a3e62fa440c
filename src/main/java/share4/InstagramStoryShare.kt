/*
 * Sends an image or video to Instagram's add-to-story intent. doShare turns the content type into
 * a MIME pattern, builds a StoryTarget with it and passes each result's code and message to
 * notificationShareComponent. StoryTarget is a MediaTarget for Instagram's package that fills in
 * the intent only when a uri is present.
 */
package share4

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.netease.cloudmusic.share.framework.PlatformShare
import com.netease.cloudmusic.share.framework.ShareConfig
import com.netease.cloudmusic.share.framework.ShareContent2
import share2.notificationShareComponent
import share5.MediaTarget

/**
 * Adds an image (type 2) or a video (type 7) to an Instagram story. Other types are not
 * supported.
 */
class InstagramStoryShare(config: ShareConfig) : PlatformShare(config) {
    override fun getName(context: Context?) = "instagram_story"

    override fun isInstalled(context: Context?) = hasAnyPackage(context, InstagramShare.INSTAGRAM_PACKAGE)

    override fun isSupported(context: Context?) = true

    override fun doShare(activity: Activity?, content: ShareContent2?) {
        if(activity == null || content == null) {
            return
        }
        val contentType = when (content.type) {
            2 -> "image/*"
            7 -> "video/*"
            else -> {
                notificationShareComponent(activity, 1, 0, "不支持的分享类型")
                return
            }
        }
        StoryTarget(contentType).share(activity, content) {
            notificationShareComponent(activity, 1, it.code, it.message)
        }
    }

    private class StoryTarget(contentType: String) : MediaTarget(InstagramShare.INSTAGRAM_PACKAGE, contentType) {
        override fun populateIntent(intent: Intent, content: ShareContent2) {
            // With a null uri this adds nothing, so the intent keeps whatever MediaTarget already
            // set.
            uri?.let {
                intent.action = "com.instagram.share.ADD_TO_STORY"
                intent.setDataAndType(it, contentType)
                // Assigning flags replaces any flags already on the intent, leaving only read
                // permission on the uri.
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
        }
    }
}
