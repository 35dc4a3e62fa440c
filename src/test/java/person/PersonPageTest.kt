/*
 * Opens another account's person page and checks that it shows the nickname, that the gift wall
 * load reaches SUCCESS, and that no toast about a missing link configuration appears. It then
 * collapses the header through its HeaderBehavior and checks that the status bar holder turns
 * white. The view model is taken from the page itself, so the test watches the same loader the
 * page uses.
 */
package person

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.paging.ListState
import app.util4.AppUtils
import backend.BackendServer
import com.netease.cloudmusic.behavior.HeaderBehavior
import com.netease.cloudmusic.ui.StatusBarHolderView
import com.netease.laike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import profile.person.PersonProfileViewModel
import start.launchApp
import start.loginAccount

/**
 * A logged-in user opens another account's page (laike://nlk/user/home?userId=...) and sees that
 * account's nickname; the page's gift wall request is answered and no missing-link toast shows.
 * Collapsing the header turns the status bar white along with the toolbar.
 */
@RunWith(RobolectricTestRunner::class)
class PersonPageTest {

    /**
     * A new server for each test, holding only the accounts this test creates.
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
    fun otherUsersPageShowsNickname() {
        // Logging in first is needed because the page's requests go out as a logged-in user.
        loginAccount(server, "13800000031")
        val other = createOtherAccount(server, "Maple Leaf")

        val page = openPersonPage(other.userId)
        val root = page.window.decorView
        waitUntil("the page shows no nickname") { texts(root).contains("Maple Leaf") }
        // ViewModelProvider with the page as owner returns the view model instance the page
        // already holds, not a new one, so this LiveData is the page's own.
        val giftWall = ViewModelProvider(page)[PersonProfileViewModel::class.java].giftWallLoader.mediatorLive
        // Waits for the gift wall to report SUCCESS, which means its request got an answer.
        waitUntil("the gift wall request was not answered") { giftWall.value?.status == ListState.SUCCESS }
        // Checked only after the gift wall answer, so any toast raised while loading would already
        // have been recorded.
        assertFalse("a link key had no URL", toastShown("没有找到默认文件配置，请确认已在后台配置"))

        val header = root.findViewById<View>(R.id.header)!!
        val behavior = (header.layoutParams as CoordinatorLayout.LayoutParams).behavior as HeaderBehavior
        // A dy of 10000 pixels is far more than the header's height, so one pre-scroll collapses
        // it fully; the header itself is the target, and type 0 is a touch scroll.
        behavior.onNestedPreScroll(header.parent as CoordinatorLayout, header, header, 0, 10000, IntArray(2), 0)
        // A depth-first search that returns the first StatusBarHolderView in the tree, or null if
        // there is none.
        fun holder(view: View): StatusBarHolderView? = view as? StatusBarHolderView
            ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { holder(g.getChildAt(it)) } }
        // The holder's background must be a ColorDrawable; any other kind of drawable makes the
        // cast throw and fails the test.
        assertEquals(Color.WHITE, (holder(root)!!.background as ColorDrawable).color)
    }
}
