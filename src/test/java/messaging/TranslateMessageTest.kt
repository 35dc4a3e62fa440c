package messaging

import android.content.Intent
import android.net.Uri
import android.view.View
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appservice.language.Language
import com.netease.appservice.router.KRouter
import com.netease.cheers.message.impl.detail.MessageDetailActivity
import com.netease.laike.R
import com.netease.nimlib.core.Server
import com.sankuai.waimai.router.core.UriRequest
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.launchApp

/**
 * Job: message translation. In the chat, the translate button under a received text asks the
 * backend (laike/user/translate, through TranslateManager) and the row then shows the
 * translation above the original text.
 */
@RunWith(RobolectricTestRunner::class)
class TranslateMessageTest {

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
    fun translateButtonShowsTranslationInChat() {
        val (main, me) = loginToMain(server, "13800000450")
        server.translate().addPhrase("hola amigo", "es", Language.language, "hello friend")
        val peer = otherUser(server)
        peer.sendText(me, "hola amigo")
        idleAWhile()

        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).clearNextStartedActivities()
        KRouter.route(UriRequest(main, Uri.parse("laike://nlk/message/detail?imAccId=" + peer.account)))
        idleAWhile()
        val next: Intent = shadowOf(application).nextStartedActivity
        val chat = Robolectric.buildActivity(MessageDetailActivity::class.java, next).setup().get()
        idleAWhile()
        assertFalse(chat.shownTexts().toString(), "hello friend" in chat.shownTexts())

        val button = chat.window.decorView.findViewById<View>(R.id.translateButton)
        assertNotNull("no translate button in the chat", button)
        button!!.performClick()
        idleAWhile()

        val shown = chat.shownTexts()
        assertTrue(shown.toString(), "hello friend" in shown)
        assertTrue(shown.toString(), "hola amigo" in shown)
        assertFalse(button.visibility == View.VISIBLE)
    }
}
