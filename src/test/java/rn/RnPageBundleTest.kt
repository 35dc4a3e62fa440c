package rn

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
import com.netease.appcommon.rn.MoyiRNActivity
import com.netease.appservice.router.KRouter
import com.netease.cloudmusic.reactnative.ReactNativeInitManager
import com.sankuai.waimai.router.core.UriRequest
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import start.launchApp
import java.io.File

/**
 * laike://nlk/rnpage/main?component=mall opens the RN page, which fetches the newest bundle of
 * mall@index from the backend stand-in, downloads and unpacks its tar, and hands the unpacked js
 * bundle file to the React host. Opened a second time, the page starts the bundle already
 * downloaded.
 */
@RunWith(RobolectricTestRunner::class)
class RnPageBundleTest {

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
    fun pageLoadsTheComponentBundleFromTheBackend() {
        val app = RuntimeEnvironment.getApplication()
        val js = "AppRegistry.registerComponent(\"mall\", () => () => null);\n".toByteArray()
        val tar = RnCacheRoutes.pack(linkedMapOf("mall@index.bundle" to js, "app.json" to "{}".toByteArray()))
        RnCacheRoutes.publish(server, "mall@index", "3", tar, null, RnCacheRoutes.md5(js), false, false)

        val loaded = open(app)
        assertEquals(File(app.filesDir, "rn/modules/mall@index/3/mall@index.bundle").absolutePath, loaded)
        assertArrayEquals(js, File(loaded).readBytes())

        // The download's cache update reloads the bundle from the database, which keeps no basic
        // version; the second open starts from that reload, with the package already downloaded.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (ReactNativeInitManager.getBundleSync("mall@index") != null) break
            Thread.sleep(50)
        }
        assertEquals(loaded, open(app))
        assertEquals(1, ShadowLog.getLogsForTag("RNBundleUpdater").count { it.msg.contains("type=bundleDownload") })
    }

    /** Opens the link's page and answers the bundle file its React host loads. */
    private fun open(app: android.app.Application): String {
        shadowOf(app).clearNextStartedActivities()
        KRouter.route(UriRequest(app, Uri.parse("laike://nlk/rnpage/main?component=mall")))
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MoyiRNActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(MoyiRNActivity::class.java, intent).setup().get()

        var loaded: String? = null
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            val context = find(activity.window.decorView)?.reactInstanceManager?.currentReactContext
            loaded = context?.catalystInstance?.loadedScripts?.lastOrNull { it.endsWith("mall@index.bundle") }
            if (loaded != null) break
            Thread.sleep(50)
        }
        assertNotNull("the host got no bundle of mall@index", loaded)
        return loaded!!
    }

    private fun find(v: View): ReactRootView? {
        if (v is ReactRootView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
        return null
    }
}
