/*
 * Accepts every router request and rebroadcasts its "ws" query parameter as the viewer URL that
 * LogSocketClient listens for.
 */
package app.statlog

import android.content.Intent
import app.AppContext
import com.netease.cloudmusic.core.statistic.ActionConstants
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriHandler
import com.sankuai.waimai.router.core.UriRequest
import com.sankuai.waimai.router.core.UriResult

class ViewerUrlHandler : UriHandler() {
    override fun handleInternal(request: UriRequest, callback: UriCallback) {
        // Null when the parameter is absent; updateViewerUrl ignores that case.
        val viewerUrl = request.uri.getQueryParameter("ws")
        AppContext.context.sendBroadcast(
            Intent(ActionConstants.viewerUrlAction).apply {
                putExtra("viewer_url", viewerUrl)
            }
        )
        // Success is reported whether or not a URL was present.
        callback.onComplete(UriResult.CODE_SUCCESS)
    }

    override fun shouldHandle(request: UriRequest) = true
}
