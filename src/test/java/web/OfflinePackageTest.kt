package web

import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import androidx.recyclerview.widget.RecyclerView
import app.ServiceFacade
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import app.webcache3.WebAppManager
import backend.BackendServer
import backend.WebAppRoutes
import com.netease.appservice.router.KRouter
import com.netease.cloudmusic.live.iwebcache.IWebAppService
import com.netease.cloudmusic.live.priority.queue.TaskQueueInfo
import com.netease.cloudmusic.live.webcache.meta.WebConfigExtra
import com.sankuai.waimai.router.core.UriRequest
import live.preload.PreloadManager
import live.preload.TaskListener
import messaging.loginToMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * A web app published on the backend (client config -> web app config -> package tar) is
 * downloaded and unpacked once the main screen starts the web app service; a page under its path
 * is then answered from the package (a range request, where the web app takes ranges, with the
 * bytes of that range), and the web package manager lists the package.
 */
@RunWith(RobolectricTestRunner::class)
class OfflinePackageTest {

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
    fun publishedPackageAnswersThePage() {
        val page = "<html><head><title>Gift shop</title></head><body>offline gift page</body></html>"
        WebAppRoutes.publish(server, "ONEjWKowTLZihcED", "zh-HK", "gift", mapOf("index.html" to page.toByteArray()))
        launchApp()
        loginToMain(server, "13800000703")

        val manager = ServiceFacade.getService(IWebAppService::class.java).getWebAppManager("ONEjWKowTLZihcED") as WebAppManager
        for (i in 0 until 150) {
            if (manager.getLocalPackage("zh-HK_gift_main") != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        assertNotNull("the package was not downloaded", manager.getLocalPackage("zh-HK_gift_main"))

        val url = "https://pages.example.com/wa/gift/index.html"
        val (_, web) = openWebPage(url)
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val response = shadowOf(web).webViewClient.shouldInterceptRequest(web, request)
        assertNotNull("the page was not answered from the package", response)
        assertEquals(page, response!!.data.readBytes().toString(Charsets.UTF_8))
        assertEquals("text/html", response.mimeType)

        // With ranges on for the web app, a range request gets 206 and the bytes of the range.
        manager.config!!.apps!!["gift"]!!.extra = WebConfigExtra(enableHttpRangeRequest = true)
        val rangeRequest = object : WebResourceRequest by request {
            override fun isForMainFrame() = false
            override fun getRequestHeaders() = mapOf("Range" to "bytes=6-11")
        }
        val range = shadowOf(web).webViewClient.shouldInterceptRequest(web, rangeRequest)
        assertEquals(206, range!!.statusCode)
        assertEquals("<head>", range.data.readBytes().toString(Charsets.UTF_8))

        // The web package manager (page:///web/app/manager) lists the package with its version.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).clearNextStartedActivities()
        KRouter.route(UriRequest(app, Uri.parse("page:///web/app/manager")))
        shadowOf(Looper.getMainLooper()).idle()
        val managerScreen = Robolectric.buildActivity(
            com.netease.cloudmusic.live.webcache.manager.WeAppManagerActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = findView(managerScreen.window.decorView, RecyclerView::class.java)!!
        list.measure(0, 0)
        list.layout(0, 0, 480, 800)
        val rows = viewTexts(list)
        assertTrue(rows.toString(), rows.any { it.contains("gift") && it.endsWith("1") })

        // A page deleting a package named "remain" leaves the package "main" in place.
        val (_, deleted) = bridgeCall(web, 1, "webPackage.delete", """{"appKey":"ONEjWKowTLZihcED","appInfo":{"gift":["remain"]}}""")
        assertEquals("success", deleted?.getString("state"))
        assertNotNull("an unrequested package was deleted", manager.getLocalPackage("zh-HK_gift_main"))

        // A task posted to a new scope is started rather than left queued.
        val started = CountDownLatch(1)
        PreloadManager.postTask(TaskQueueInfo(scope = "gift", taskListener = object : TaskListener {
            override fun onTaskFinished(obj: Any?) = started.countDown()
        }))
        assertTrue("the task was left queued", started.await(5, TimeUnit.SECONDS))
    }
}
