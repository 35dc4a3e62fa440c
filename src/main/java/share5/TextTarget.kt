/*
 * Shares the content's webpage URL, rather than its description, as plain text in the ACTION_SEND
 * intent that ShareTarget builds.
 */
package share5

import android.content.Intent
import com.netease.cloudmusic.share.framework.ShareContent2

class TextTarget(packageName: String) : ShareTarget(packageName) {

    override fun populateIntent(intent: Intent, content: ShareContent2) {
        intent.putExtra(Intent.EXTRA_TEXT, content.webpageUrl)
        intent.type = "text/plain"
    }

}
