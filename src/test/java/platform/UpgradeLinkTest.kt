package platform

import android.net.Uri
import android.os.Looper
import android.widget.TextView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.prefs3.AppPrefs
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appservice.router.KRouter
import com.netease.cheers.MainActivity
import com.netease.laike.R
import com.sankuai.waimai.router.core.UriRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.launchApp
import start.loginAccount
import java.time.Duration

/**
 * In a build that updates in-app, the app's upgrade link (laike://nlk/upgrade/check, as the
 * "upgrade" link of a message the app cannot show) opened from a screen asks the backend for the
 * latest build; a newer one is published there, so the update dialog shows its version.
 */
@RunWith(RobolectricTestRunner::class)
class UpgradeLinkTest {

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
    fun upgradeLinkShowsUpdateDialog() {
        loginAccount(server, "13800000601")
        AppPrefs.put("mock_google_version", false)
        server.settings().publish(2, "1.1.0", "http://" + server.host() + "/apk/2.apk")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val checks = server.settings().updateChecks()

        KRouter.route(UriRequest(main, Uri.parse("laike://nlk/upgrade/check")))
        fun dialog() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.version) != null }
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (dialog() != null) break
            Thread.sleep(50)
        }
        assertEquals(checks + 1, server.settings().updateChecks())
        assertEquals("V 1.1.0", dialog()!!.findViewById<TextView>(R.id.version)!!.text.toString())
    }
}
