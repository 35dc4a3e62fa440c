package profile2

import android.widget.ImageView
import android.widget.TextView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.laike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import start.launchApp

/**
 * The My tab's invite row: its invite popup icon, "Invite records" and the bind entry ("Enter invite
 * code") show; the bind entry opens the invite code dialog; another account's code typed there and
 * confirmed binds the user to that inviter on the backend and closes the dialog.
 */
@RunWith(RobolectricTestRunner::class)
class MyTabInviteBindTest {

    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start(0)
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        AppUtils.setDebuggable(true)
        DomainConfig.getInstance().initDomains()
        launchApp()
    }

    @After
    fun tearDown() {
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        server.stop()
    }

    @Test
    fun bindEntryBindsAnotherAccountsCode() {
        val inviter = server.state().createAccount()
        var userId = ""
        val main = openMyTab(server, "13800000901") { userId = it }
        val app = RuntimeEnvironment.getApplication()
        waitFor("the bind entry's words") { app.getString(R.string.inviteCodeHint) in shownTexts(main.window.decorView) }
        assertTrue(app.getString(R.string.inviteRecords) in shownTexts(main.window.decorView))
        assertNotNull((findShown(main.window.decorView, "iconView") as ImageView).drawable)
        findShown(main.window.decorView, "bindCodeContainer")!!.performClick()
        waitFor("the invite code dialog") { inviteDialog() != null }
        val dialog = inviteDialog()!!
        (findShown(dialog.window!!.decorView, "ID_INPUT") as TextView).text = inviter.inviteCode
        findShown(dialog.window!!.decorView, "ID_TITLE")!!.performClick()
        waitFor("the dialog to close") { !dialog.isShowing }
        assertEquals(inviter.userId, server.state().account(userId).invitedBy)
    }

    private fun inviteDialog() = ShadowDialog.getShownDialogs()
        .lastOrNull { it.isShowing && it.window?.let { w -> findShown(w.decorView, "ID_INPUT") } != null }
}
