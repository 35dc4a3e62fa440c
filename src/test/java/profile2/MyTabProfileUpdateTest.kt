package profile2

import android.content.Intent
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.launchApp

/**
 * A profile change made elsewhere (saved on the backend, then the profile-update broadcast that
 * the app's screens send after a change) shows on the open My tab without reopening it.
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
    }
}
