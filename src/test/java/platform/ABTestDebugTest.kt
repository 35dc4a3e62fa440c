/*
 * Checks experiment groups end to end between the local backend and the app. The backend gets an
 * experiment with three groups and an assignment before launch. The test then polls until the AB
 * test manager holds config and compares the fetch count and resolved group. Next it opens the
 * debug activity, lays out its list by hand so rows are bound, and finds the row by experiment
 * name. It edits the group through the dialog that row opens, expecting both the row and the
 * manager to report the new group.
 */
package platform

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ServiceFacade
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.cloudmusic.abtest2.ABTestDebugActivity
import com.netease.cloudmusic.abtest2.IABTestManager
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
import org.robolectric.shadows.ShadowDialog
import start.launchApp
import java.time.Duration

/**
 * At start the app fetches the user's experiment groups from the backend; the AB test debug page
 * lists them with the server's group, and forcing another group there is what the app's callers
 * then read.
 */
@RunWith(RobolectricTestRunner::class)
class ABTestDebugTest {

    private val server = BackendServer()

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

    @Test
    fun debugPageListsServerGroupsAndForcesOne() {
        // The experiment has groups c, t1 and t2, and this user is assigned t1. Both are set
        // before launchApp so the startup fetch returns them.
        server.abtest().run("network-detect", "c", "t1", "t2")
        server.abtest().assign("network-detect", "t1")
        launchApp()
        val manager = ServiceFacade.getService(IABTestManager::class.java)
        // Up to 50 rounds, each advancing looper time 100 ms and sleeping 50 ms. The loop stops as
        // soon as allConfig is non-empty, and the asserts that follow catch a timeout.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (manager.allConfig.isNotEmpty()) break
            Thread.sleep(50)
        }
        // A count of exactly one shows the config came from a single fetch during the wait.
        assertEquals(1, server.abtest().fetches())
        assertEquals("t1", manager.checkBelongToWhichGroup("network-detect"))

        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(ABTestDebugActivity::class.java,
            Intent().setClassName(app, ABTestDebugActivity::class.java.name)).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recycler_view)!!
        // A manual measure and a 1000 by 5000 pixel layout make the list bind rows, so the
        // experiment's row is among its children.
        list.measure(0, 0); list.layout(0, 0, 1000, 5000)
        // Looks the row up again on every call because a relayout can rebind children. first
        // throws if no bound row shows the experiment's name.
        fun group() = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_name)?.text == "network-detect" }
            .findViewById<TextView>(R.id.tv_group)!!
        assertEquals("t1", group().text.toString())

        group().performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_input)!!.setText("t2")
        dialog.findViewById<android.view.View>(R.id.btn_submit)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Laid out again so the rows rebind and the group text reflects the forced value before it
        // is read.
        list.layout(0, 0, 1000, 5000)
        assertEquals("t2", group().text.toString())
        assertEquals("t2", manager.checkBelongToWhichGroup("network-detect"))
    }
}
