/*
 * Opens the messages tab (ViewPager2 page 1) of a signed-in user and waits for its top row to
 * exist. It then clears the shadow ConnectivityManager's active network and sends a connectivity
 * broadcast, and afterwards restores the saved network and broadcasts again, checking the row's
 * visibility after each. Each test gets its own local BackendServer, as in setUp and tearDown.
 */
package platform2

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.cheers.MainActivity
import com.netease.cheers.app.LoadingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.launchApp
import start.loginAccount

/**
 * The messages tab of a signed-in user: when the phone loses its network, the system's connectivity
 * broadcast reaches the app's process-wide receiver (CloudMusicReceiver), which tells the tab's
 * status model, and the tab's top row shows; when the network comes back the row goes away.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkLostBannerTest {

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
    fun topRowFollowsTheNetwork() {
        val application = RuntimeEnvironment.getApplication()
        loginAccount(server, "13800000801")
        shadowOf(application).clearNextStartedActivities()
        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(application).nextStartedActivity).setup().get()
        // false switches the page at once, with no scroll animation to wait out.
        main.findViewById<ViewPager2>(com.netease.laike.R.id.viewPager)!!.setCurrentItem(1, false)
        var row: View? = null
        // The tab's views appear only after the page is built, so poll findViewById up to 100
        // times with 20 ms sleeps.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            row = main.findViewById(com.netease.laike.R.id.topContainer)
            if (row != null) break
            Thread.sleep(20)
        }
        assertNotNull("messages tab not shown", row)
        // A baseline while online, so a later VISIBLE can only come from the broadcast.
        assertEquals(View.GONE, row!!.visibility)

        val connectivity = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Saved so the second broadcast restores exactly the earlier connected state.
        val online = connectivity.activeNetworkInfo
        // A null active network info is how the shadow reports no connection; the broadcast
        // carries no extras, so the changed manager state is all that differs between the two
        // sends.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        application.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Idling delivers the broadcast and any main-thread work it posts before visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, row.visibility)

        shadowOf(connectivity).setActiveNetworkInfo(online)
        application.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, row.visibility)
    }
}
