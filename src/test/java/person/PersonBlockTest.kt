/*
 * Blocks another account and then unblocks it from the person page's more menu, checking after
 * each step both the toast and what the server holds. It relies on helpers from this package to
 * open the page, click and poll. setUp and tearDown follow the same order as the other backend
 * tests: the server starts, the host property is set, domains are read again, then the app
 * launches.
 */
package person

import android.view.View
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.laike.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.launchApp
import start.loginAccount

/**
 * A logged-in user blocks another account from its page's more menu (confirming in the dialog),
 * then unblocks it from the same menu; the backend stand-in holds each state.
 */
@RunWith(RobolectricTestRunner::class)
class PersonBlockTest {

    /**
     * A new server for each test, so the block relation starts out empty.
     */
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
    fun blockThenUnblockFromTheMenu() {
        // me is the logged-in user's id, the first side of the block relation checked below.
        val me = loginAccount(server, "13800000033")
        val other = createOtherAccount(server, "Quiet Owl")
        val page = openPersonPage(other.userId)
        val root = page.window.decorView
        waitUntil("the page shows no nickname") { texts(root).contains("Quiet Owl") }
        val block = page.getString(R.string.profile_addblacklist)

        // The more button opens a PopupWindow, which Robolectric exposes as the application's
        // latestPopupWindow.
        click(root.findViewById<View>(R.id.imgMore)!!)
        // The menu item and the confirm button in the dialog both carry the profile_addblacklist
        // label, so the same text finds each of them.
        click(viewWithText(shadowOf(page.application).latestPopupWindow!!.contentView, block)!!)
        click(viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, block)!!)
        // The toast is waited on first, so the block request has been made before the server state
        // is read.
        waitUntil("the page did not confirm the block") { toastShown(page.getString(R.string.icon_to_black_list)) }
        assertTrue(server.state().isBlocked(me, other.userId))

        // The menu is opened again; after a block it offers profile_removeblacklist.
        click(root.findViewById<View>(R.id.imgMore)!!)
        val menu = shadowOf(page.application).latestPopupWindow!!.contentView
        // Unblocking goes ahead straight from the menu item, with no confirmation dialog clicked
        // in this flow.
        click(viewWithText(menu, page.getString(R.string.profile_removeblacklist))!!)
        waitUntil("the page did not confirm the unblock") { toastShown(page.getString(R.string.remove_from_black_list)) }
        assertFalse(server.state().isBlocked(me, other.userId))
    }
}
