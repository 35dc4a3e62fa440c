package platform

import android.net.Uri
import android.os.Looper
import com.netease.appservice.router.KRouter
import com.netease.cloudmusic.core.statistic.ActionConstants
import com.sankuai.waimai.router.core.OnCompleteListener
import com.sankuai.waimai.router.core.UriRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.launchApp

/**
 * The statistics viewer link (laike://devtool/bilog_viewer/connect?ws=...: the route table's empty
 * scheme is the app's) hands the viewer's websocket address to the app in its own broadcast. Nothing
 * in the first commit builds the log sink that listens for it (README), so the broadcast is what the
 * link does.
 */
@RunWith(RobolectricTestRunner::class)
class StatLogViewerLinkTest {

    @Test
    fun viewerLinkBroadcastsWebsocketAddress() {
        launchApp()
        val app = RuntimeEnvironment.getApplication()
        var completed = false
        KRouter.route(UriRequest(app, Uri.parse("laike://devtool/bilog_viewer/connect?ws=ws%3A%2F%2F127.0.0.1%3A9%2Fviewer"))
            .onComplete(object : OnCompleteListener {
                override fun onSuccess(request: UriRequest) {
                    completed = true
                }

                override fun onError(request: UriRequest, resultCode: Int) {}
            }))
        shadowOf(Looper.getMainLooper()).idle()
        val sent = shadowOf(app).broadcastIntents.last { it.action == ActionConstants.viewerUrlAction }
        assertEquals("ws://127.0.0.1:9/viewer", sent.getStringExtra("viewer_url"))
        // The route is answered, so its completion listener hears of the success.
        assertTrue(completed)
    }
}
