package platform

import android.os.Looper
import android.view.View
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.cheers.user.page.LoginActivity
import com.netease.laike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.launchApp
import start.loginAccount
import java.time.Duration

/**
 * The login page's BI events (its impression and the tap on "Continue with Google") are written to
 * the app's log files and, once a user is signed in, uploaded to the backend's BI log path as the
 * app's records (action and JSON fields).
 */
@RunWith(RobolectricTestRunner::class)
class StatisticUploadTest {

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
    fun loginPageEventsReachBackend() {
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        login.findViewById<View>(R.id.loginWithGoogle)!!.performClick()
        loginAccount(server, "13800000602")

        fun click() = server.statistics().events().firstOrNull { it.action == "click" }
        // Files go up on the log engine's 10 s upload tick, and 20 s after an upload that failed.
        for (i in 0 until 900) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (click() != null) break
            Thread.sleep(50)
        }
        val click = click()!!
        assertEquals("/api/clientlog/encrypt/upload", click.path)
        assertEquals("35.P2.S000.M000.K2.29567", click.json.getString("mspm"))
        assertEquals("bi", click.json.getString("_log_thoroughfare"))
    }
}
