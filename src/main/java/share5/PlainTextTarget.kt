/*
 * Shares the content's description as plain text through the ACTION_SEND intent that ShareTarget
 * builds.
 */
package share5

import android.content.Intent
import com.netease.cloudmusic.share.framework.ShareContent2

class PlainTextTarget(packageName: String) : ShareTarget(packageName) {

    override fun populateIntent(intent: Intent, content: ShareContent2) {
        intent.putExtra(Intent.EXTRA_TEXT, content.desc)
        intent.type = "text/plain"
    }

}
