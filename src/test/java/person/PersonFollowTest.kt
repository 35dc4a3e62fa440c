/*
 * Follows another account from its person page, opens a chat from the bottom bar, then unfollows
 * from the more menu. After each step it checks the toast, the server's follow relation and which
 * bottom-bar controls are visible. It uses this package's helpers: click first lets the click
 * debounce pass, and waitUntil polls while idling the main looper. Setup sets the host property
 * before reading domains and launching, and teardown clears it again.
 */
package person

import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import android.view.View
import com.netease.cheers.message.impl.detail.MessageDetailActivity
import com.netease.laike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.launchApp
import start.loginAccount

/**
 * A logged-in user follows another account from its page's bottom bar, whose Chat then opens the
 * chat with that account, then unfollows it from the page's more menu; the backend stand-in holds
 * each state.
 */
@RunWith(RobolectricTestRunner::class)
class PersonFollowTest {

    /**
     * A new server for each test, so no follow relation exists before the test.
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
    fun followThenUnfollowFromThePage() {
        val me = loginAccount(server, "13800000032")
        val other = createOtherAccount(server, "River Stone")
        val page = openPersonPage(other.userId)
        val root = page.window.decorView
        waitUntil("the page shows no nickname") { texts(root).contains("River Stone") }

        // The follow control is found by its visible label; viewWithText skips views that are
        // hidden.
        val followButton = viewWithText(root, page.getString(R.string.personFollow))!!
        click(followButton)
        waitUntil("the page did not confirm the follow") { toastShown(page.getString(R.string.follow_success)) }
        assertTrue(server.state().isFollowing(me, other.userId))
        // After the follow succeeds the bottom bar hides this button, and isShown turns false.
        assertFalse("the bottom bar still offers to follow", followButton.isShown)

        // The Chat label sits inside a clickable container, so the click goes to its parent;
        // performClick must return true or click fails.
        click(viewWithText(root, page.getString(R.string.personChat))!!.parent as View)
        // The activity started by the Chat click, taken from the queue that openPersonPage
        // cleared.
        val chat = shadowOf(page.application).nextStartedActivity
        assertEquals(MessageDetailActivity::class.java.name, chat?.component?.className)
        // The chat is opened with the other account's user id passed as the imAccId extra.
        assertEquals(other.userId, chat.getStringExtra("imAccId"))

        click(root.findViewById<View>(R.id.imgMore)!!)
        val menu = shadowOf(page.application).latestPopupWindow!!.contentView
        // Unfollow is reached only from the more menu; no dialog is confirmed here.
        click(viewWithText(menu, page.getString(R.string.profile_unfollow))!!)
        waitUntil("the page did not confirm the unfollow") { toastShown(page.getString(R.string.user_cancel_follow_success)) }
        assertFalse(server.state().isFollowing(me, other.userId))
        // Looked up by id rather than by text, since the button's label may differ once it is
        // shown again.
        assertTrue("the bottom bar does not offer to follow again", root.findViewById<View>(R.id.followButton)!!.isShown)
    }
}
