package pay

import android.os.Looper
import app.ServiceFacade
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.cloudmusic.network.INetworkService
import com.netease.live.login.meta.PhoneRequestParams
import com.netease.live.login.own.core.meta.SendCodeRequestParams
import kotlinx.coroutines.runBlocking
import login.api.LoginApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import start.launchApp
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The recharge screen's product list: PayViewModel asks social/middle/pay/payin/product/page on
 * the backend stand-in and publishes its levels in productData.
 */
@RunWith(RobolectricTestRunner::class)
class RechargeProductsTest {

    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start(0)
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        AppUtils.setDebuggable(true)
        DomainConfig.getInstance().initDomains()
        launchApp()
        val mobile = "13800000003"
        runBlocking {
            val api = ServiceFacade.getService(INetworkService::class.java).apiRetrofit
                .create(LoginApi::class.java)
            api.sendCode(SendCodeRequestParams(mobile, "86").toMap())
            val code = server.state().lastCode("86", mobile)!!
            api.phoneLogin(PhoneRequestParams.toPhoneNum(mobile, code).toMap())
        }
    }

    @After
    fun tearDown() {
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        server.stop()
    }

    @Test
    fun productsComeFromTheBackend() {
        val vm = PayViewModel()
        vm.requestProducts(0)
        val deadline = System.currentTimeMillis() + 10_000
        while (vm.productData.value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val levels = vm.productData.value?.levels
        assertNotNull("no product page arrived", levels)
        assertEquals(3, levels!!.size)
        assertEquals(1001L, levels[0].product?.id)
    }
}
