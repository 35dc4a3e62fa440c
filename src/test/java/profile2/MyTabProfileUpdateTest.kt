package profile2

import android.content.Intent
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.cheers.profile.info.ProfileInfoFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.launchApp

/**
 * A profile change made elsewhere (saved on the backend, then the profile-update broadcast that
 * the app's screens send after a change) shows on the open My tab without reopening it, and the
 * page leaves no receiver behind once it is gone.
 */
@RunWith(RobolectricTestRunner::class)
class MyTabProfileUpdateTest {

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
    fun profileUpdateBroadcastRefreshesTheHeader() {
        var userId = ""
        val main = openMyTab(server, "13800000902") {
            userId = it
            server.state().account(it).nickname = "Ana Ruiz"
        }
        waitFor("the nickname") { "Ana Ruiz" in shownTexts(main.window.decorView) }

        server.state().account(userId).nickname = "Ana Ruiz Lee"
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("ns_rn_event_profile_update"))
        waitFor("the new nickname") { "Ana Ruiz Lee" in shownTexts(main.window.decorView) }

        // Once the page is gone, its profile receiver is gone too.
        val fm = main.supportFragmentManager
        fm.beginTransaction().remove(fm.fragments.first { it is ProfileInfoFragment }).commitNow()
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers
            .none { it.broadcastReceiver is ProfileInfoFragment.ProfileUpdateReceiver })
    }
}
