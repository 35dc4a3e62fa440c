/*
 * Runs a login request behind a delayed dialog and turns each outcome into UI callbacks, stored
 * state and monitoring logs. Failures format a message, notify uiError and log the raw result.
 * Successes call uiSuccess, then continue only for an accepted account status: they save the
 * method, hand the user to the user service and log success.
 */
package app.login.phone2

import android.content.Context
import app.ServiceLocator
import app.ext.orFalse
import account.init.AppConfig
import com.netease.appcommon.base.DelayedDialogTask
import com.netease.appservice.router.KRouter
import com.netease.cheers.logger.IAdLogger
import com.netease.cheers.user.i.meta.Profile
import com.netease.cheers.user.i.profile.IUserBizService
import com.netease.cheers.user.meta.LoginParam
import com.netease.cheers.user.utils.ErrorMessages
import com.netease.cloudmusic.monitor.Monitor
import com.netease.live.login.meta.LoginResult
import com.netease.live.login.meta.MiddleLoginType
import com.netease.live.login.meta.MiddleUserAccountStatus
import app.paging.PageResult2
import sampling.RateSampler2
import app.prefs3.AppPrefs
import res.StringRes2

class LoginRequestTask(
    private val context: Context,
    private val uiLoading: (() -> Unit)?,
    private val uiSuccess: (() -> Unit)?,
    private val uiError: ((Int, String) -> Unit)?,
    private val checkIpAbroad: () -> Boolean,
) : DelayedDialogTask<LoginParam, LoginResult>(context, false) {
    /**
     * Numeric login types sent to the ad logger; method strings with no entry here map to No (-1).
     */
    enum class LoginMethod2(val type: Int) {
        No(-1),
        Phone(1),
        GOOGLE(2),
        Facebook(3),
        APPLE(4),
        WECHAT(5),
        QQ(6),
    }

    /**
     * Logs a failed login under "appLogin" with the result code and the unformatted server
     * message.
     */
    private fun reportLoginResult(
        method: String?, loginParam: String?, code: Int, message: String
    ) {
        val monitor = ServiceLocator.getService(Monitor::class.java)
        val sampler = monitor.getSampler("appLogin")
        // A rate-1.0 sampler is registered only when none exists, so any configured sampler is
        // kept.
        if (sampler == null) {
            monitor.setSampler("appLogin", RateSampler2(1.0))
        }
        monitor.log(
            "appLogin", 1, mapOf(
                "productName" to AppConfig.productName(),
                "loginType" to toMiddleLoginType(method),
                "traceId" to "0000017f2973b92d171f0ac77b5e0006",
                "osType" to "android",
                "resultCode" to code,
                "resultMsg" to message
            )
        )
    }

    override fun onError(t: PageResult2<LoginParam, LoginResult>?) {
        super.onError(t)
        // A null result falls back to code 500.
        val c = t?.code ?: 500
        val method = t?.param?.method
        // Phone logins get a code-specific message; other methods use the server message or a
        // localized generic failure.
        val m = when (method) {
            "phone" -> {
                ErrorMessages.obtainPhoneLoginErrorMsg(c, t?.message)
            }

            else -> {
                t?.message ?: context.getString(StringRes2.login_loginFailed)
            }
        }
        // The code is appended for display, so code 1001 becomes "message(1001)".
        uiError?.invoke(c, "$m(${c})")
        val loginParam = t?.param?.userId
        val message = t?.message.orEmpty()
        reportLoginResult(method, loginParam, c, message)
    }

override fun onLoading(t: PageResult2<LoginParam, LoginResult>?) {
    super.onLoading(t)
    uiLoading?.invoke()
}

/**
 * uiSuccess fires before the status check, so the UI sees success even when the account status
 * stops the rest.
 */
override fun onData(param: LoginParam, data: LoginResult) {
    val method: String? = param.method

    super.onData(param, data)
    uiSuccess?.invoke()
    val status: Int? = data.status
    // Only WaitInit and Normal go on; any other status returns without saving the method or
    // finishing login.
    if (status != MiddleUserAccountStatus.WaitInit.status) {
        if (status != MiddleUserAccountStatus.Normal.status) {
            return
        }
    }

    saveLoginMethod(method)
    completeLogin(context, method, param, data, checkIpAbroad())
}

/**
 * The first-login flag flips to false once and stays; the current method is overwritten on each
 * successful login.
 */
private fun saveLoginMethod(method: String?) {
    val kv = AppPrefs
    if (kv.get(
            "is_first_login",
            true
        )
    ) {
        kv.put(
            "is_first_login",
            false
        )
    }
    kv.put(
        "current_login_method", method
    )
}

/**
 * Nothing happens when the result has no userId, including the success report.
 */
private fun completeLogin(
    context: Context, method: String?, t: LoginParam, data: LoginResult, isIpAbroad: Boolean
) {
    data.userId?.let { userId ->
        val profile = Profile(userId)

        ServiceLocator.getService(IUserBizService::class.java).loginSuccess(
            context,
            userId,
            false,
            method.orEmpty(),
            profile,
            countryCode = t.countryCode,
            phoneNumber = t.phone
        )
        reportLoginSuccess(
            t.method, data
        )
    }
}

/**
 * Reports the login type to the ad logger, an extra registration event when register is true, then
 * a success log.
 */
private fun reportLoginSuccess(loginParam: String?, data: LoginResult) {
    KRouter.getService(IAdLogger::class.java).login(
        toAppLoginType(
            loginParam
        ).toString()
    )
    // A null register flag is treated as false.
    val param = data.register.orFalse()
    if (param) {
        KRouter.getService(IAdLogger::class.java).firstDoing(65536)
    }
    val monitor = ServiceLocator.getService(Monitor::class.java)
    val sampler = monitor.getSampler("appLogin")
    if (monitor.getSampler("appLogin") == null) {
        monitor.setSampler("appLogin", RateSampler2(1.0))
    }
    // Unlike failures, resultCode is sent as the string "200" and the log includes userId.
    monitor.log(
        "appLogin", 1, mapOf(
            "userId" to data.userId,
            "productName" to AppConfig.productName(),
            "loginType" to toMiddleLoginType(loginParam),
            "traceId" to "0000017f2973b92d171f0ac77b5e0006",
            "osType" to "android",
            "resultCode" to "200",
            "resultMsg" to "登录成功"
        )
    )
}

/**
 * "quick" has a middle-layer type here, but toAppLoginType maps it to No.
 */
private fun toMiddleLoginType(loginParam: String?) = when (loginParam) {
    "phone" -> MiddleLoginType.Phone.type
    "quick" -> MiddleLoginType.Quick.type
    "facebook" -> MiddleLoginType.Facebook.type
    "google" -> MiddleLoginType.Google.type
    else -> MiddleLoginType.No.type
}

/**
 * Only "phone", "google" and "facebook" map to real types; null and anything else yield -1.
 */
private fun toAppLoginType(loginParam: String?) = when (loginParam) {
    "phone" -> LoginMethod2.Phone.type
    "google" -> LoginMethod2.GOOGLE.type
    "facebook" -> LoginMethod2.Facebook.type
    else -> LoginMethod2.No.type
}

}
