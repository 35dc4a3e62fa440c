package start

import android.Manifest
import android.os.Looper
import com.netease.cheers.app.LoadingActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Opens the launcher as a user does, with the phone-state permission granted, so that the start-up
 * tasks that wait for it (network, login service, IM, ...) have run when a test goes on.
 */
fun launchApp() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
    Robolectric.buildActivity(LoadingActivity::class.java).setup()
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Registers and logs in the phone account [mobile] on the backend stand-in through the app's own
 * LoginApi (the session cookie lands in the app's cookie store), then keeps it logged in the way
 * the login page does (LoginManager.login2). Call after [launchApp]. Returns the user id.
 */
fun loginAccount(server: backend.BackendServer, mobile: String): String {
    kotlinx.coroutines.runBlocking {
        val api = app.ServiceFacade.getService(com.netease.cloudmusic.network.INetworkService::class.java)
            .apiRetrofit.create(login.api.LoginApi::class.java)
        api.sendCode(com.netease.live.login.own.core.meta.SendCodeRequestParams(mobile, "86").toMap())
        val code = server.state().lastCode("86", mobile)!!
        api.phoneLogin(com.netease.live.login.meta.PhoneRequestParams.toPhoneNum(mobile, code).toMap())
    }
    val userId = server.state().accountByPhone("86", mobile).userId
    app.login4.LoginManager.login2(userId)
    return userId
}
