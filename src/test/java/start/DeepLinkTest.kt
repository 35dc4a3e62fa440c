/*
 * Checks that the message-list deep link starts MainActivity with the message tab index and a
 * second-tab index of 0, and that the built activity's pager shows that tab. setUp here does not
 * launch the app. The test launches it itself, logs in, then clears recorded starts so only the
 * link's start is read.
 */
package start

import android.net.Uri
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import org.junit.After
import org.junit.Before
import android.os.Looper
import androidx.viewpager2.widget.ViewPager2
import com.netease.appservice.router.KRouter
import com.netease.cheers.MainActivity
import com.netease.cheers.main.MainTabIndexes
import com.sankuai.waimai.router.core.UriRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A logged-in user follows laike://nlk/message/list: it goes through the router table to MainTabRouteHandler, which opens
 * MainActivity on the message tab (TAB_INDEX) with the default second tab; the main screen opens on
 * that tab.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start(0)
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        AppUtils.setDebuggable(true)
        // launchApp is left to the test body, so setUp only prepares the server host and domains.
        DomainConfig.getInstance().initDomains()
    }

    @After
    fun tearDown() {
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        server.stop()
    }

    @Test
    fun messageListLinkSelectsMessageTab() {
        val app = RuntimeEnvironment.getApplication()
        launchApp()
        loginAccount(server, "13800000006")
        // Drops starts recorded by launching and logging in, so the next start read is the link's.
        shadowOf(app).clearNextStartedActivities()
        KRouter.route(UriRequest(app, Uri.parse("laike://nlk/message/list")))
        shadowOf(Looper.getMainLooper()).idle()

        val next = shadowOf(app).nextStartedActivity
        assertNotNull("the link started nothing", next)
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertEquals(MainTabIndexes.messageIndex, next.getIntExtra("TAB_INDEX", -1))
        // The -1 default tells a missing extra apart from the expected 0.
        assertEquals(0, next.getIntExtra("SECOND_TAB_INDEX", -1))

        // The main screen opens on that tab.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The pager is looked up by id from the app's resources. !! fails the test if the layout
        // has no view with that id.
        assertEquals(MainTabIndexes.messageIndex, main.findViewById<ViewPager2>(com.netease.laike.R.id.viewPager)!!.currentItem)
    }
}
