package media

import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import backend.RnCacheRoutes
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
 * A resource package whose bytes do not match the MD5 the backend gives for it is refused: the
 * download step deletes it, nothing is unpacked, and the page is answered with an error from the
 * load step.
 */
@RunWith(RobolectricTestRunner::class)
class WebResourceMd5MismatchTest {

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
    fun packageWithWrongMd5IsRefused() {
        val app = RuntimeEnvironment.getApplication()
        val pkg = tarGz(mapOf("index.html" to "<html>gift</html>"))
        WebCacheRoutes.publish(server, "gift-page", "3", pkg, RnCacheRoutes.md5("something else".toByteArray()))

        val answer = fetchFromPage(server, "gift-page")
        assertTrue(answer, answer.contains("{\"code\":601,\"message\":\"load\"}"))
        // Neither the download nor anything unpacked from it is left.
        assertEquals(emptyList<File>(), File(app.cacheDir, "webCache").walk().filter { it.isFile }.toList())
    }
}
