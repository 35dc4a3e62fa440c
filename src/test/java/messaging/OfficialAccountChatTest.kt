package messaging

import android.content.Intent
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cheers.message.impl.detail.official.OfficialAccountMsgActivity
import com.netease.nimlib.core.PeerClient
import com.netease.nimlib.core.Server
import com.sankuai.waimai.router.core.UriRequest
import message2.isOfficialAccount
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
import start.launchApp

/**
 * Job 4: opening the chat of the official account (the message detail route, as the session rows
 * open it) lands on the official account page, which shows the account's message.
 */
@RunWith(RobolectricTestRunner::class)
class OfficialAccountChatTest {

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
    fun officialMessageShowsOnOfficialPage() {
        val (main, me) = loginToMain(server, "13800000064")
        // The app's built-in official account ids (one for debug servers, one for production).
        val official = listOf("651a276d1b169f2f18c2cc52bf77019c", "92d06af81ff602735aa72f58436af19a")
            .first { isOfficialAccount(it) }
        PeerClient.login(official, server.state().imToken(official, "")).sendText(me, "welcome from the team")
        idleAWhile()

        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).clearNextStartedActivities()
        KRouter.route(UriRequest(main, RouterLinks.getUri(listOf("message/detail"))).apply {
            putExtra("imAccId", official)
        })
        idleAWhile()
        val next: Intent? = shadowOf(application).nextStartedActivity
        assertNotNull("the route started nothing", next)
        assertEquals(OfficialAccountMsgActivity::class.java.name, next!!.component?.className)
        val page = Robolectric.buildActivity(OfficialAccountMsgActivity::class.java, next).setup().get()
        idleAWhile()
        assertTrue(page.shownTexts().toString(), "welcome from the team" in page.shownTexts())
    }
}
