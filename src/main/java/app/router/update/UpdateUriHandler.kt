/*
 * Handles every URI request it is given: when isGoogleVersion is true it opens the store through
 * StoreJumper, otherwise it asks UpdateManager to check for a new version, and in both cases it
 * reports success.
 */
package app.router.update

import app.media.isGoogleVersion
import app.update3.UpdateManager
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriHandler
import com.sankuai.waimai.router.core.UriRequest
import com.sankuai.waimai.router.core.UriResult
import android.content.Context
import app.media.StoreJumper

class UpdateUriHandler : UriHandler() {

    override fun shouldHandle(request: UriRequest): Boolean = true

    override fun handleInternal(request: UriRequest, callback: UriCallback) {
        val context: Context = request.context
        if (isGoogleVersion) {
            StoreJumper.jumpToStore(context)
        } else {
            UpdateManager.checkNewVersion(context, true, null)
        }
        callback.onComplete(UriResult.CODE_SUCCESS)
    }
}
