/*
 * Publishes mall@index version 4 with a declared md5 taken from other bytes than the packed js,
 * opens the main RN page and waits for it to finish. It then checks for the error toast and that
 * BundleMetaDao keeps no record. Server setup and teardown match the other RN tests.
 */
package rn

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.rn.store.BundleMetaDao
import app.util4.AppUtils
import backend.BackendServer
import backend.RnCacheRoutes
import com.netease.appcommon.rn.MoyiRNActivity
import com.netease.appservice.router.KRouter
import com.sankuai.waimai.router.core.UriRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.launchApp

/**
 * A published bundle whose unpacked js does not have the md5 the backend gave for it is refused:
 * the page keeps no record of it, tells the user the page could not load and closes.
 */
@RunWith(RobolectricTestRunner::class)
class RnBundleMd5RefusedTest {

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
    fun bundleWithWrongMd5IsRefused() {
        val app = RuntimeEnvironment.getApplication()
        val js = "AppRegistry.registerComponent(\"mall\", () => () => null);\n".toByteArray()
        val tar = RnCacheRoutes.pack(linkedMapOf("mall@index.bundle" to js, "app.json" to "{}".toByteArray()))
        RnCacheRoutes.publish(server, "mall@index", "4", tar, null, RnCacheRoutes.md5("other build".toByteArray()), false, false)

        shadowOf(app).clearNextStartedActivities()
        KRouter.route(UriRequest(app, Uri.parse("laike://nlk/rnpage/main?component=mall")))
        shadowOf(Looper.getMainLooper()).idle()
        val activity = Robolectric.buildActivity(MoyiRNActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Polls up to 200 times, 50 ms apart. The refusal comes only after the download and
        // unpack, and the loop ends once finish() has been called.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.isFinishing) break
            Thread.sleep(50)
        }
        assertTrue("the page stayed open with a refused bundle", activity.isFinishing)
        val message = app.getString(resources.StringRes.rn_network_error)
        // Each shown toast's view is walked for its texts; any toast that holds the message
        // passes.
        assertTrue("no toast: $message", shadowOf(app).shownToasts.any { toast -> texts(toast.view).contains(message) })
        // findBundle answers null: no record was written for the refused bundle.
        assertNull(BundleMetaDao.findBundle("mall@index"))
    }

    /**
     * Collects the texts of all TextViews under v, depth first; a null view gives an empty list.
     */
    private fun texts(v: View?): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
