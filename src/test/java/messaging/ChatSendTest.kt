package messaging

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModelProvider
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import chat.input.ChatInputViewModel
import com.netease.appservice.router.KRouter
import com.netease.cheers.message.impl.detail.MessageDetailActivity
import com.netease.nimlib.core.Server
import com.sankuai.waimai.router.core.UriRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
 * Job 2: the one-to-one chat page (laike://nlk/message/detail with the peer's IM account id) shows
 * the peer's text; a text sent through the page's input view model (ChatInputViewModel.sendText,
 * what the input panel's send button calls) reaches the peer, and an empty text is refused.
 */
@RunWith(RobolectricTestRunner::class)
class ChatSendTest {

    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start(0)
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        AppUtils.setDebuggable(true)
        DomainConfig.getInstance().initDomains()
        // The IM server accepts only the tokens the backend handed out.
        Server.setTokenChecker(server.state()::imTokenValid)
        launchApp()
    }

    @After
    fun tearDown() {
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        server.stop()
    }

    @Test
    fun chatShowsPeerTextAndSendsToPeer() {
        val (main, me) = loginToMain(server, "13800000062")
        val peer = otherUser(server)
        peer.sendText(me, "hi from peer")
        idleAWhile()

        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).clearNextStartedActivities()
        KRouter.route(UriRequest(main, Uri.parse("laike://nlk/message/detail?imAccId=" + peer.account)))
        idleAWhile()
        val next: Intent? = shadowOf(application).nextStartedActivity
        assertNotNull("the route started nothing", next)
        assertEquals(MessageDetailActivity::class.java.name, next!!.component?.className)
        val chat = Robolectric.buildActivity(MessageDetailActivity::class.java, next).setup().get()
        idleAWhile()
        assertTrue(chat.shownTexts().toString(), "hi from peer" in chat.shownTexts())

        // What the input panel does: it keeps the session id and the typed text in the page's
        // input view model and calls sendText on the send button.
        val input = ViewModelProvider(chat)[ChatInputViewModel::class.java]
        input.sessionId.value = peer.account
        input.inputText.value = "hello back"
        input.sendText()
        idleAWhile()
        assertEquals("hello back", peer.receivedMessages.last().content)
        assertEquals(me, peer.receivedMessages.last().fromAccount)

        input.inputText.value = ""
        input.sendText()
        idleAWhile()
        assertEquals(1, peer.receivedMessages.size)
        assertEquals(listOf(chat.getString(res.StringRes2.emptyInputTip)), ShadowToast.getLatestToast().view!!.texts())
    }
}
