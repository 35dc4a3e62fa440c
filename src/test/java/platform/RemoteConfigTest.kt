/*
 * Follows one remote config value through two versions. The backend publishes it as false, the app
 * is launched, and the test waits for the first download. The backend then republishes it as true
 * and a login makes the app send requests. After that the value must read true and exactly two
 * downloads must have happened. The list and detail debug activities are then opened to check the
 * version label, key count, key and value. waitFor returns silently on timeout, so every call is
 * followed by an assertion.
 */
package platform

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.statistic.StatisticConfig
import app.util4.AppUtils
import backend.BackendServer
import com.netease.cloudmusic.core.customconfig.debug.CustomDebugActivity
import com.netease.cloudmusic.core.customconfig.debug.CustomDebugDetailActivity
import com.netease.laike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
 * The app takes its remote config from the backend at start; a value changed there later reaches
 * the app through the config version header of its next request (a checksum-checked download),
 * a caller reads the new value, and the config debug pages show it.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {

    private val server = BackendServer()
    /**
     * The namespace the value is published under, which the debug button label also begins with.
     */
    private val appKey = "ONEjWKowTLZihcED"
    /**
     * The key whose value StatisticConfig.isLogFallbackRetryEnabled is asserted to report.
     */
    private val key = "log#enableLogFallbackRetryStrategy1209"

    @Before
    fun setUp() {
        server.start(0)
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        AppUtils.setDebuggable(true)
        DomainConfig.getInstance().initDomains()
    }

    @After
    fun tearDown() {
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        server.stop()
    }

    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun configChangeReachesCallerAndDebugPages() {
        // Published before launch so the first download carries false.
        server.clientConfig().publish(appKey, key, false)
        launchApp()
        waitFor { server.clientConfig().downloads() >= 1 }
        assertEquals(false, StatisticConfig.isLogFallbackRetryEnabled())

        server.clientConfig().publish(appKey, key, true)
        // Publishing alone does not reach the app. The requests made during login are what lead to
        // the second download.
        loginAccount(server, "13800000600")
        waitFor { StatisticConfig.isLogFallbackRetryEnabled() }
        assertTrue(StatisticConfig.isLogFallbackRetryEnabled())
        // Two downloads mean one per published version, the startup one and the one after the
        // change, with no extra fetch.
        assertEquals(2, server.clientConfig().downloads())

        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(CustomDebugActivity::class.java,
            Intent().setClassName(app, CustomDebugActivity::class.java.name)).setup().get()
        val button = page.findViewById<LinearLayout>(R.id.custom_config_container)!!.getChildAt(0) as Button
        // The label joins the namespace, version and key count. After two publishes of one key, it
        // reads appKey : v2 (1 keys).
        assertEquals("$appKey : v2 (1 keys)", button.text.toString())
        button.performClick()
        // The click starts the detail activity, and its intent is taken from the app's recorded
        // starts.
        val next = shadowOf(app).nextStartedActivity
        val detail = Robolectric.buildActivity(CustomDebugDetailActivity::class.java, next).setup().get()
        assertEquals("线上", detail.findViewById<TextView>(R.id.custom_config_type)!!.text.toString())
        val list = detail.findViewById<RecyclerView>(R.id.custom_config_list)!!
        // Measured and laid out by hand at 1000 by 2000 pixels so the list binds its first row
        // before it is read.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = list.getChildAt(0)
        assertEquals(key, row.findViewById<TextView>(R.id.custom_config_key)!!.text.toString())
        // The value is shown as text, so the published true appears as the string true.
        assertEquals("true", row.findViewById<TextView>(R.id.custom_config_value)!!.text.toString())
    }
}
