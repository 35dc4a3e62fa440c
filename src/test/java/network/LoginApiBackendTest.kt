package network

import app.ServiceFacade
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import app2.HttpsSettings
import app2.NetworkFacade
import backend.BackendServer
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cloudmusic.network.INetworkService
import com.netease.live.login.meta.PhoneRequestParams
import com.netease.live.login.own.core.meta.SendCodeRequestParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import login.api.LoginApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import start.launchApp
import org.robolectric.RobolectricTestRunner

/**
 * The app's network stack, as the started app's NetworkInit built it, against the backend stand-in: the API host comes from the app.api.host
 * property, the Retrofit is the one NetworkFacade hands out (as LoginRepository gets it), and the
 * calls are the app's own LoginApi with the app's request params.
 */
@RunWith(RobolectricTestRunner::class)
class LoginApiBackendTest {

    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start(0)
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        // A debuggable build, where the API scheme follows HttpsSettings and the API host is read
        // again for each Retrofit; the domains were read when the app started, before the
        // property was set.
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
    fun sendCodeThenPhoneLogin() = runBlocking {
        // The API host is the local server, spoken to in plain http.
        assertEquals(server.host(), DomainConfig.getInstance().apiDomain)
        assertFalse(HttpsSettings.isApiHttpsEnabled())
        assertEquals(server.baseUrl(), DomainConfig.getInstance().apiUrl)
        assertEquals(server.baseUrl(), RetrofitFactory.getRetrofit().baseUrl().toString())

        val api = withContext(Dispatchers.IO) {
            ServiceFacade.getService(INetworkService::class.java).apiRetrofit.create(LoginApi::class.java)
        }
        val mobile = "13800000001"

        val sent = api.sendCode(SendCodeRequestParams(mobile, "86").toMap())
        assertTrue("send_code: $sent", sent.isSuccess)
        assertEquals(200, sent.code)
        val code = server.state().lastCode("86", mobile)
        assertNotNull("the server sent no code", code)

        val wrongCode = if (code == "000000") "111111" else "000000"
        val refused = api.phoneLogin(PhoneRequestParams.toPhoneNum(mobile, wrongCode).toMap())
        assertFalse("phone_login with a wrong code: $refused", refused.isSuccess)
        assertEquals(635, refused.code)
        assertNull(refused.exception)
        assertNull(refused.data)

        val loggedIn = api.phoneLogin(PhoneRequestParams.toPhoneNum(mobile, code!!).toMap())
        assertTrue("phone_login: $loggedIn", loggedIn.isSuccess)
        assertEquals(200, loggedIn.code)
        assertNotNull(loggedIn.data)
        // The session cookie the server set is kept by the app's cookie store.
        assertTrue(NetworkFacade.getInstance().cookieStore.cookieExists("MIDDLE_U"))
    }
}
