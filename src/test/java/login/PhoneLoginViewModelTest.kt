package login

import android.os.Looper
import start.launchApp
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.login4.LoginManager
import app.paging.ListState
import app.util4.AppUtils
import app.viewmodel2.PhoneLoginViewModel
import backend.BackendServer
import com.netease.cheers.user.page.widget.countrycode.CountryCalling
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Phone login as the phone login page drives it, in the started app (CheersApplication and its
 * start-up tasks register the session, the network stack, the monitor and, once the launcher has
 * the phone-state permission, the login service in AccountInitializer.initMain): PhoneLoginViewModel sends the SMS code and logs
 * in through ILiveLogin (LiveLogin -> LiveOwnLogin -> LoginRepository) against the backend
 * stand-in, and the logged-in account is kept by LoginManager.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneLoginViewModelTest {

    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start(0)
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        // A debuggable build, where the API host is read again for each Retrofit; the domains
        // were read when the app started, before the property was set.
        AppUtils.setDebuggable(true)
        DomainConfig.getInstance().initDomains()
        // The launcher, with the phone-state permission granted, releases the start-up tasks that
        // wait for it (AccountInitializer.initMain registers the login service among them).
        launchApp()
    }

    @After
    fun tearDown() {
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        server.stop()
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun sendCodeThenLogin() {
        val mobile = "13800000002"
        val viewModel = PhoneLoginViewModel()
        viewModel.setCountryCalling(CountryCalling(86, "CN", mapOf("US" to "China Mainland")))
        viewModel.setPhoneNumber(mobile)

        viewModel.sendSmsCode()
        waitFor("the SMS code") { server.state().lastCode("86", mobile) != null }
        val code = server.state().lastCode("86", mobile)!!

        viewModel.submitSmsCode(code)
        waitFor("the login result") { viewModel.loginResult.value?.status.let { it == ListState.SUCCESS || it == ListState.ERROR } }
        val result = viewModel.loginResult.value!!
        assertEquals("login: ${result.message}", ListState.SUCCESS, result.status)
        val userId = result.data?.userId
        assertNotNull(userId)
        assertEquals(mobile, result.param?.phone)

        // What the page's LoginRequestTask hands the result on to: IUserBizService.loginSuccess
        // stores the user with LoginManager.login2.
        LoginManager.login2(userId!!)
        assertEquals(userId, LoginManager.getUserId2())
        assertTrue(LoginManager.isLoggedIn())
    }
}
