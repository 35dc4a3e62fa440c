package messaging

import android.content.Intent
import android.net.Uri
import android.view.View
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appservice.router.KRouter
import com.netease.cheers.message.impl.detail.MessageDetailActivity
import com.netease.nimlib.core.Server
import com.sankuai.waimai.router.core.UriRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.launchApp

/**
 * Job: the user card in chat. Opening a chat with another user fetches that user's card (the
 * page's ViewModelRegistry hands the user id to the card's view model) and shows it in the
 * message list with the user's signature; nothing the page asks for fails with a toast. Opened
 * again, the page shows the card it saved.
 */
@RunWith(RobolectricTestRunner::class)
class ChatUserCardTest {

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
    fun chatShowsPeersUserCard() {
        val (main, _) = loginToMain(server, "13800001001")
        val peer = otherUser(server)
        server.state().account(peer.account)!!.signature = "Weekend hikes and street food"
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).clearNextStartedActivities()
        val toasts = ShadowToast.shownToastCount()
        KRouter.route(UriRequest(main, Uri.parse("laike://nlk/message/detail?imAccId=" + peer.account)))
        idleAWhile()
        val next: Intent = shadowOf(app).nextStartedActivity
        val chat = Robolectric.buildActivity(MessageDetailActivity::class.java, next).setup().get()
        idleAWhile()

        assertTrue(chat.shownTexts().toString(), "Weekend hikes and street food" in chat.shownTexts())
        // The page's other asks (the peer's album, the room the peer is in, the viewer's switches)
        // are answered: no error toast.
        assertEquals(ShadowToast.getLatestToast()?.view?.texts().toString(), toasts, ShadowToast.shownToastCount())

        // Opened again, the card saved on the first visit is read back at the end of the history.
        chat.finish()
        KRouter.route(UriRequest(main, Uri.parse("laike://nlk/message/detail?imAccId=" + peer.account)))
        idleAWhile()
        val again = Robolectric.buildActivity(MessageDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idleAWhile()
        assertTrue(again.shownTexts().toString(), "Weekend hikes and street food" in again.shownTexts())
    }
}
