/*
 * Logs in through the app's own LoginApi client rather than the loginAccount helper. It requests a
 * code, reads the code the server recorded for that number and logs in with it, inside runBlocking
 * since the calls suspend. It then sets the account's balance on the server, asks BalanceManager
 * to query at once and polls until the value arrives.
 */
package profile

import android.os.Looper
import app.ServiceFacade
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import balance.BalanceManager
import com.netease.cloudmusic.network.INetworkService
import com.netease.live.login.meta.PhoneRequestParams
import com.netease.live.login.own.core.meta.SendCodeRequestParams
import kotlinx.coroutines.runBlocking
import login.api.LoginApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import start.launchApp
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The My tab's balance: a logged-in user's coins as the backend stand-in serves them reach
 * BalanceManager.getBalance(), the value the profile and recharge rows show.
 */
@RunWith(RobolectricTestRunner::class)
class MyTabBalanceTest {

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
    fun balanceFromTheBackendReachesTheMyTab() {
        val mobile = "13800000002"
        runBlocking {
            val api = ServiceFacade.getService(INetworkService::class.java).apiRetrofit
                .create(LoginApi::class.java)
            api.sendCode(SendCodeRequestParams(mobile, "86").toMap())
            // The code the server produced for sendCode; !! fails at once if none was recorded.
            val code = server.state().lastCode("86", mobile)!!
            api.phoneLogin(PhoneRequestParams.toPhoneNum(mobile, code).toMap())
        }
        val userId = server.state().accountByPhone("86", mobile).userId
        // Only the first amount, 520, is checked; the second argument is not asserted.
        server.state().setBalance(userId, 520L, 3L)

        BalanceManager.queryBalanceNow()
        val deadline = System.currentTimeMillis() + 10_000
        // Up to 10 s, idling the main looper each round so a result posted to the main thread is
        // applied; it stops as soon as 520 is seen, and the assertion then reports the last value
        // on timeout.
        while (BalanceManager.getBalance().value != 520L && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(520L, BalanceManager.getBalance().value)
    }
}
