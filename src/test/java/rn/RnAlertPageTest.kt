/*
 * Starts its own BackendServer for each test, sets the API host property to it before domains are
 * initialised and the app launched, and clears the property before stopping the server. The test
 * publishes an alarm bundle, routes the alert link, builds the started activity by hand and polls
 * its React host until that bundle is among the loaded scripts.
 */
package rn

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import backend.RnCacheRoutes
import com.facebook.react.ReactRootView
import com.netease.appcommon.rn.MoyiRNAlertActivity
import com.netease.appservice.router.KRouter
import com.sankuai.waimai.router.core.UriRequest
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

/**
 * laike://nlk/rnpage/alert?component=alarm without a popup style opens the RN alert page: a
 * transparent window whose React host loads the newest alarm@index bundle from the backend.
 */
@RunWith(RobolectricTestRunner::class)
class RnAlertPageTest {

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
    fun alertLinkOpensTheBundleOnATransparentPage() {
        val app = RuntimeEnvironment.getApplication()
        // The js only registers the alarm component with an empty render, which is enough for the
        // host to load it.
        val js = "AppRegistry.registerComponent(\"alarm\", () => () => null);\n".toByteArray()
        val tar = RnCacheRoutes.pack(linkedMapOf("alarm@index.bundle" to js, "app.json" to "{}".toByteArray()))
        // Version 2 is published with the md5 of the js alone, not of the tar; the page compares
        // that md5 after unpacking.
        RnCacheRoutes.publish(server, "alarm@index", "2", tar, null, RnCacheRoutes.md5(js), false, false)

        // Clearing first makes nextStartedActivity answer the intent this route starts, not one
        // left over from launchApp.
        shadowOf(app).clearNextStartedActivities()
        KRouter.route(UriRequest(app, Uri.parse("laike://nlk/rnpage/alert?component=alarm")))
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MoyiRNAlertActivity::class.java.name, intent.component?.className)
        // A started intent is only recorded, so the activity is built from it and taken through
        // setup.
        val activity = Robolectric.buildActivity(MoyiRNAlertActivity::class.java, intent).setup().get()
        assertEquals(Color.TRANSPARENT, (activity.window.decorView.background as ColorDrawable).color)

        var loaded: String? = null
        // Polls up to 100 times, 50 ms apart. The bundle arrives off the main thread, so each pass
        // runs posted work and looks again.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            val context = find(activity.window.decorView)?.reactInstanceManager?.currentReactContext
            loaded = context?.catalystInstance?.loadedScripts?.lastOrNull { it.endsWith("alarm@index.bundle") }
            if (loaded != null) break
            Thread.sleep(50)
        }
        assertNotNull("the alert page's host got no bundle of alarm@index", loaded)
    }

    private fun find(v: View): ReactRootView? {
        if (v is ReactRootView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
        return null
    }
}
