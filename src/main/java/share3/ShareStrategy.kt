/*
 * Maps a content type number to the strategy that converts FallbackContent into Facebook share
 * content and returns it, or an error, through a callback.
 */
package share3

import android.app.Activity
import app.share2.ImageShareHandler
import app.share2.LinkShareHandler
import app.share2.VideoShareHandler
import com.facebook.share.model.ShareContent
import share.content.FallbackContent
import share2.FacebookShareException

abstract class ShareStrategy {

    abstract fun share(
        content: FallbackContent,
        handleShare: (ShareContent<*, *>?, FacebookShareException?) -> Unit
    )

    companion object Factory {

        @JvmStatic
        fun create(activity: Activity, type: Int): ShareStrategy? {
            // Types 0 and 3 both get LinkShareHandler; any unlisted type gives null, which
            // FacebookShareBase.share reports as error code 0.
            return when (type) {
                0 -> LinkShareHandler()
                2 -> ImageShareHandler(activity)
                7 -> VideoShareHandler()
                3 -> LinkShareHandler()
                else -> null
            }
        }
    }
}
