package network

import android.app.Application
import app.AppContext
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
import network3.NetworkConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The app's network stack against the backend stand-in: the API host comes from the app.api.host
 * property, the Retrofit is the one NetworkFacade hands out (as LoginRepository gets it), and the
 * calls are the app's own LoginApi with the app's request params.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginApiBackendTest {

    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start(0)
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        val application = RuntimeEnvironment.getApplication()
        // What the app's Application does in attachBaseContext.
        if (!AppContext.getInstance().isReady()) {
            AppContext.getInstance().attachBaseContext(application)
        }
        // A debuggable build, where the API scheme follows HttpsSettings.
        AppUtils.setDebuggable(true)
        // The domains are read when DomainConfig is created; read them again, as the instance may
        // predate the property in this process.
        DomainConfig.getInstance().initDomains()
        // What NetworkInit does.
        NetworkFacade.init(NetworkConfig.getInstance())
    }

    @After
    fun tearDown() {
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        server.stop()
    }

    @Test
    fun apiHostPointsAtTheLocalServerOverHttp() {
        assertEquals(server.host(), DomainConfig.getInstance().apiDomain)
        assertFalse(HttpsSettings.isApiHttpsEnabled())
        assertEquals(server.baseUrl(), DomainConfig.getInstance().apiUrl)
        assertEquals(server.baseUrl(), RetrofitFactory.getRetrofit().baseUrl().toString())
    }

    @Test
    fun sendCodeThenPhoneLogin() = runBlocking {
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
