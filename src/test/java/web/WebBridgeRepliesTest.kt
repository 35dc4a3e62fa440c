package web

import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.launchApp
import start.loginAccount

/**
 * A page's log calls are answered (an event without params too), an apiRequest answer carries
 * its header and profile as objects, and customConfig.get for a key the app has no config for is
 * answered with an empty config; a cache.delete with no keys is answered too.
 */
@RunWith(RobolectricTestRunner::class)
class WebBridgeRepliesTest {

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
    fun logCallsAndApiRequestAreAnswered() {
        loginAccount(server, "13800000702")
        val (_, web) = openWebPage("http://${server.host()}/h5/modules.html")

        assertNull(bridgeCall(web, 1, "log.add", """{"event":"open","params":{}}""").first)
        assertNull(bridgeCall(web, 2, "log.logMonitor", """{"name":"webPerf","params":{"fcp":120}}""").first)

        val (error, api) = bridgeCall(web, 3, "net.apiRequest", """{"path":"laike/user/center","method":"GET"}""")
        assertNull(error)
        assertEquals(200, api!!.getInt("status"))
        assertTrue(api.getJSONObject("profile").getString("url").contains("laike/user/center"))

        val (configError, config) = bridgeCall(web, 4, "customConfig.get", """{"key":"noSuchSetting"}""")
        assertNull(configError)
        assertEquals("", config!!.getString("config"))

        assertNull(bridgeCall(web, 5, "cache.delete", """{"keys":[]}""").first)
    }
}
