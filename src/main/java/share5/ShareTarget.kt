/*
 * Builds an ACTION_SEND intent restricted to one package, lets each subclass fill in the content
 * and MIME type through populateIntent, then starts it and flags a pending result in the
 * activity's ShareResultViewModel. Factory maps type codes to targets: 7 video, 2 image, 3 webpage
 * URL, 1 description text.
 */
package share5

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.netease.cloudmusic.share.framework.ShareContent2
import share2.ShareException
import share2.ShareResultViewModel

abstract class ShareTarget(private val packageName: String) {

    abstract fun populateIntent(intent: Intent, content: ShareContent2)

    open fun share(activity: Activity?, content: ShareContent2, messengerErrorShareCallback: ((ShareException) -> Unit)?) {
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            populateIntent(this, content)
            setPackage(packageName)
        }
        // A null activity means no launch and no error callback.
        if (activity != null) {
            try {
                activity.startActivity(intent)
                ViewModelProvider(activity as FragmentActivity)
                        .get(ShareResultViewModel::class.java).setPendingDelayed(true)
            } catch (e: Exception) {
                // Any exception from the launch or the ViewModel step is reported as code 1.
                messengerErrorShareCallback?.invoke(ShareException(1, "当前不能分享"))
            }
        }
    }

    companion object Factory {
        fun create(type: Int, packageName: String): ShareTarget? {
            return when (type) {
                7 -> MediaTarget(packageName, "video/*")
                2 -> MediaTarget(packageName, "image/*")
                3 -> TextTarget(packageName)
                1 -> PlainTextTarget(packageName)
                else -> null
            }
        }
    }
}
