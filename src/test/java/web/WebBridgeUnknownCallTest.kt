package web

import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.launchApp
import start.loginAccount

/**
 * A page calling a module the bridge does not have, or a method its module does not have, is
 * answered with the error slot {"code":404} (the dispatcher's and the module's not-found answer).
 */
@RunWith(RobolectricTestRunner::class)
class WebBridgeUnknownCallTest {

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
    fun unknownModuleAndMethodAreAnswered404() {
        loginAccount(server, "13800000701")
        val (_, web) = openWebPage("http://${server.host()}/h5/unknown.html")

        val (moduleError, moduleResult) = bridgeCall(web, 1, "starship.launch", "{}")
        assertNull(moduleResult)
        assertEquals(404, moduleError!!.getInt("code"))

        val (methodError, methodResult) = bridgeCall(web, 2, "device.teleport", "{}")
        assertNull(methodResult)
        assertEquals(404, methodError!!.getInt("code"))
    }
}
