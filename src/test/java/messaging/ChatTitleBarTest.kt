/*
 * Opens a chat with a second backend account through the router. It then taps the title bar's more
 * and back icons with touch events dispatched through the window, rather than performClick, so hit
 * testing takes part. The more icon's menu is taken as Robolectric's latest popup window, and its
 * Block item is clicked. The server's state is then polled until the block is recorded. After the
 * back tap the page must be finishing.
 */
package messaging

import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appservice.router.KRouter
import com.netease.cheers.message.impl.detail.MessageDetailActivity
import com.netease.laike.R
import com.netease.nimlib.core.Server
import com.sankuai.waimai.router.core.UriRequest
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import person.viewWithText
import person.waitUntil
import start.launchApp

/**
 * The chat page's title bar, tapped as a finger would: the more icon opens the menu whose Block
 * item blocks the peer on the backend, and the back icon leaves the page.
 */
@RunWith(RobolectricTestRunner::class)
class ChatTitleBarTest {

    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start(0)
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        AppUtils.setDebuggable(true)
        DomainConfig.getInstance().initDomains()
        Server.setTokenChecker(server.state()::imTokenValid)
        launchApp()
    }

    @After
    fun tearDown() {
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        server.stop()
    }

    @Test
    fun moreOpensTheBlockMenuAndBackLeaves() {
        val (main, me) = loginToMain(server, "13800001751")
        val peer = otherUser(server)
        val app = RuntimeEnvironment.getApplication()
        // Clearing the queue makes nextStartedActivity return the chat page the route starts.
        shadowOf(app).clearNextStartedActivities()
        KRouter.route(UriRequest(main, Uri.parse("laike://nlk/message/detail?imAccId=" + peer.account)))
        idleAWhile()
        val chat = Robolectric.buildActivity(MessageDetailActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get()
        idleAWhile()
        val root = chat.window.decorView

        tap(root, root.findViewById<View>(R.id.more)!!)
        val menu = shadowOf(app).latestPopupWindow!!.contentView
        viewWithText(menu, app.getString(R.string.chat_page_blacklist))!!.performClick()
        // The block reaches the backend through a request, so the state is polled instead of
        // checked once.
        waitUntil("the peer is not blocked") { server.state().isBlocked(me, peer.account) }

        tap(root, root.findViewById<View>(R.id.back)!!)
        assertTrue(chat.isFinishing)
    }

    /** A finger's tap at the middle of [v], through the window. */
    private fun tap(root: View, v: View) {
        // getLocationInWindow gives window coordinates, which is what the decor view expects.
        // Adding half the size aims at the centre: a 48×48 icon at (40, 100) is tapped at (64,
        // 124).
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val now = SystemClock.uptimeMillis()
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + v.width / 2f, at[1] + v.height / 2f, 0))
        }
        // Idling after ACTION_UP lets the click that the view posts run before the caller checks
        // its effect.
        idleAWhile()
    }
}
