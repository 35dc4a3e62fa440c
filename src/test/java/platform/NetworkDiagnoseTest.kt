/*
 * Opens the diagnosis screen through its own start helper, builds the activity that was started,
 * and polls until the result layout becomes visible. It then checks that the message text includes
 * the HTTP check's line for the local backend host, with the 404 status the test expects from that
 * backend.
 */
package platform

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.cloudmusic.network.deteck.DiagnoseActivity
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
import java.time.Duration

/**
 * The network diagnosis screen, opened as the app opens it, runs its checks against the API host
 * (the backend on this machine) and shows the report with the HTTP check's answer.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkDiagnoseTest {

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
    fun diagnosisReportsApiHost() {
        val app = RuntimeEnvironment.getApplication()
        // Drops starts recorded during setUp so nextStartedActivity returns the diagnosis screen.
        shadowOf(app).clearNextStartedActivities()
        DiagnoseActivity.start(app)
        val page = Robolectric.buildActivity(DiagnoseActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val result = page.findViewById<View>(R.id.resultLayout)!!
        // Up to 100 rounds, each advancing looper time 100 ms and sleeping 50 ms so the checks'
        // background work gets real time. The assert below reports a timeout.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (result.visibility == View.VISIBLE) break
            Thread.sleep(50)
        }
        assertEquals(View.VISIBLE, result.visibility)
        val message = page.findViewById<TextView>(R.id.diagnoseMessageText)!!
        assertEquals(View.VISIBLE, message.visibility)
        assertTrue(message.text.toString(), message.text.contains("--http\nhttp://${server.host()}/api/: 404"))
    }
}
