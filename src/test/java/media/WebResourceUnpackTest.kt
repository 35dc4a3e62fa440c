package media

import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import backend.WebCacheRoutes
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.launchApp

/**
 * A web page asks the bridge for a resource package (webCache.fetch): the app looks it up
 * (webcache/resinfo/get), downloads the tar.gz the backend serves, checks its MD5, un-gzips and
 * unpacks the tar into the web cache, and answers the page with success.
 */
@RunWith(RobolectricTestRunner::class)
class WebResourceUnpackTest {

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
    fun fetchedPackageIsUnpacked() {
        val app = RuntimeEnvironment.getApplication()
        val files = mapOf("index.html" to "<html>gift</html>", "js/app.js" to "console.log(1)")
        WebCacheRoutes.publish(server, "gift-page", "3", tarGz(files), null)

        val answer = fetchFromPage(server, "gift-page")
        assertTrue(answer, answer.contains("\"success\":true"))
        val dir = File(app.cacheDir, "webCache/common/gift-page")
        for ((name, text) in files) assertEquals(text, File(dir, name).readText())
    }
}
