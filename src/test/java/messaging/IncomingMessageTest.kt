package messaging

import android.view.View
import android.widget.TextView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.laike.R
import com.netease.nimlib.core.Server
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.launchApp

/**
 * Job 1: a logged-in user on the Messages tab gets a text from another account: the session list
 * shows a row with the text, and the Messages tab shows one unread message.
 */
@RunWith(RobolectricTestRunner::class)
class IncomingMessageTest {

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
    fun textFromPeerShowsInSessionListWithBadge() {
        val (main, me) = loginToMain(server, "13800000061")
        val messagesTab = main.findViewById<View>(R.id.mainTabMessage)!!
        (messagesTab.parent as View).performClick()
        idleAWhile()

        otherUser(server).sendText(me, "hello there")
        idleAWhile()

        assertTrue(main.shownTexts().toString(), "hello there" in main.shownTexts())
        assertEquals("1", messagesTab.findViewById<TextView>(R.id.tv_red_dot)!!.text.toString())
    }
}
