/*
 * Opens a share target through an ACTION_VIEW intent whose URI each subclass builds, then marks
 * the activity-scoped ShareResultViewModel as pending delayed.
 */
package share3

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.netease.cloudmusic.share.framework.ShareContent2
import share.content.ContentWrapper
import share2.ShareResultViewModel

abstract class ExternalShareLauncher {

    abstract fun buildShareUri(content: ContentWrapper): Uri

    /**
     * The casts require a ContentWrapper and a FragmentActivity; if nothing handles the URI, the
     * exception is printed and the flag stays unset.
     */
    fun shareViaIntent(activity: Activity, content: ShareContent2) {
        try {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    buildShareUri(content as ContentWrapper)
                )
            )
            ViewModelProvider(activity as FragmentActivity).get(
                ShareResultViewModel::class.java
            ).setPendingDelayed(true)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
