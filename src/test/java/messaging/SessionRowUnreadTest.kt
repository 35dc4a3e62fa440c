package messaging

import android.view.View
import android.view.ViewGroup
import app.ServiceLocator
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.cheers.message.impl.session2.ISessionManager
import com.netease.laike.R
import com.netease.live.im.contact.v2.actor.ClearHistoryCommand
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.core.Server
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.launchApp

/**
 * Job: session list rows. Two users send 2 and 1 texts; on the Messages tab each one's row shows
 * that user's name and the row's own unread count. Above the rows the tab shows the soulmate entry
 * (the backend's soulmate query answered: the user has none yet).
 */
@RunWith(RobolectricTestRunner::class)
class SessionRowUnreadTest {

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
    fun eachRowShowsNameAndUnreadCount() {
        val (main, me) = loginToMain(server, "13800001002")
        val messagesTab = main.findViewById<View>(R.id.mainTabMessage)!!
        (messagesTab.parent as View).performClick()
        idleAWhile()
        assertTrue("soulmate entry shown", main.findViewById<View>(R.id.soulmateItem)!!.isShown)

        val ada = otherUser(server).also { server.state().account(it.account)!!.nickname = "Ada" }
        val bo = otherUser(server).also { server.state().account(it.account)!!.nickname = "Bo" }
        ada.sendText(me, "first from Ada")
        ada.sendText(me, "second from Ada")
        bo.sendText(me, "only one from Bo")
        idleAWhile()

        val rows = main.window.decorView.rowsOf(R.id.unreadText).map { it.texts() }
        assertEquals(2, rows.size)
        assertEquals(listOf("Ada", "2"), rows.single { "second from Ada" in it }.filter { it == "Ada" || it == "2" })
        assertEquals(listOf("Bo", "1"), rows.single { "only one from Bo" in it }.filter { it == "Bo" || it == "1" })

        // Clearing Ada's history drops her session's last message.
        val sessions = ServiceLocator.getService(ISessionManager::class.java)
        fun lastOfAda() = sessions.querySession { map -> map.values.single { it.sessionId == ada.account }.lastMsg }
        assertNotNull(lastOfAda())
        sessions.launchCommand(ClearHistoryCommand(ada.account, SessionTypeEnum.P2P))
        idleAWhile()
        assertNull(lastOfAda())
    }

    /** The shown rows: the parent of each shown view with the given id. */
    private fun View.rowsOf(id: Int): List<View> {
        if (!isShown) return emptyList()
        if (this.id == id) return listOf(parent as View)
        if (this is ViewGroup) return (0 until childCount).flatMap { getChildAt(it).rowsOf(id) }
        return emptyList()
    }
}
