package messaging

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.message.effect.formatMessageTime
import app.util4.AppUtils
import backend.BackendServer
import chat.input.ChatInputViewModel
import com.netease.appservice.router.KRouter
import com.netease.cheers.message.impl.detail.MessageDetailActivity
import com.netease.cheers.profile.person.PersonDetailActivity
import com.netease.cheers.user.i.meta.Profile
import com.netease.laike.R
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
 * the peer's text under a title naming the peer (a tap on it opens the peer's page); texts sent
 * through the page's input view model (ChatInputViewModel.sendText, what the input panel's send
 * button calls) reach the peer and show in the chat in order (a man's account, whose chat tags the
 * messages he answers while the sent one is being added), and an empty text is refused.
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
        val (main, me) = loginToMain(server, "13800000062", Profile.GENDER_MALE)
        val peer = otherUser(server)
        server.state().account(peer.account).nickname = "Ada"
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
        // The title names the peer and, as the peer never signed in, when they were last online
        // (their sign-up); a tap on it opens the peer's person page.
        val title = chat.findViewById<View>(R.id.profileEntry)!!
        val signedUp = formatMessageTime(server.state().account(peer.account).registerTime)
        assertEquals(listOf("Ada", signedUp), title.texts())
        title.performClick()
        idleAWhile()
        val person = shadowOf(application).nextStartedActivity
        assertEquals(PersonDetailActivity::class.java.name, person?.component?.className)
        assertEquals(peer.account, person!!.getStringExtra("userId"))

        // What the input panel does: it keeps the session id and the typed text in the page's
        // input view model and calls sendText on the send button.
        val input = ViewModelProvider(chat)[ChatInputViewModel::class.java]
        input.sessionId.value = peer.account
        input.inputText.value = "hello back"
        input.sendText()
        idleAWhile()
        input.inputText.value = "and again"
        input.sendText()
        idleAWhile()
        assertEquals(listOf("hello back", "and again"), peer.receivedMessages.map { it.content })
        assertEquals(me, peer.receivedMessages.last().fromAccount)
        // Both sent texts show in the chat, the newer one lower down.
        val rows = chat.findViewById<ViewGroup>(R.id.msg_content)!!
        val tops = listOf("hello back", "and again").map { text ->
            (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { text in it.texts() }?.top
        }
        assertTrue("$tops ${chat.shownTexts()}", tops[0] != null && tops[1] != null && tops[0]!! < tops[1]!!)

        input.inputText.value = ""
        input.sendText()
        idleAWhile()
        assertEquals(2, peer.receivedMessages.size)
        assertEquals(listOf(chat.getString(res.StringRes2.emptyInputTip)), ShadowToast.getLatestToast().view!!.texts())
    }
}
