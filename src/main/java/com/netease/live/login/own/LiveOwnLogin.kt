/*
 * Carries out the DefaultLiveLogin calls by handing task objects one shared coroutine scope and
 * running them with execute. Every call except getSmsCode wraps the caller's callback in a
 * ThirdPartyLoginRequest, tagged with a LoginType name, and passes in its input. The one-pass
 * flows join a phone-number task, a token task and a bind or login task with chain. Third-party
 * login joins an activity task to a login task in the same way. The overseas methods reuse the SMS
 * tasks and reshape each result into the PageResult2<String, MiddleLoginUser> form the phone page
 * reads.
 */
package com.netease.live.login.own

import android.content.Context

import app.AppContext
import app.login.thirdparty.GetPhoneNumTask
import app.login.thirdparty.GetSmsCodeTask
import app.login.thirdparty.OnePassGetTokenTask
import app.login.thirdparty.PhoneBindTask
import app.login.thirdparty.PhoneLoginTask
import app.login.thirdparty.SmsLoginTask
import app.login.thirdparty.ThirdPartyLoginActivityTask
import app.login.thirdparty.ThirdPartyLoginTask
import app.paging.PageResult2
import app.pipeline.chain
import app.quicklogin.QuickLoginHelper
import support.AppUtils

import com.netease.live.login.impl.DefaultLiveLogin
import com.netease.live.login.meta.LoginResult
import com.netease.live.login.meta.MiddleLoginUser
import com.netease.live.login.meta.OperatorType
import com.netease.live.login.meta.PhoneRequestParams
import com.netease.live.login.meta.SMSLoginRequest
import com.netease.live.login.meta.ThirdPartyLoginParam
import com.netease.live.login.own.core.meta.LoginType
import com.netease.live.login.own.core.meta.SendCodeRequestParams

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import login.core.ThirdPartyLoginRequest

internal class LiveOwnLogin : DefaultLiveLogin() {

    /**
     * With SupervisorJob, one failed child coroutine does not cancel the scope, so later calls can
     * still launch on it; Dispatchers.Default puts that work on the shared background pool.
     */
    private var scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun getOperatorType(): OperatorType {

        val context = AppContext.getContext()

        // Maps the checkNetwork code to an operator: 1 gives CT, 2 gives CM and 3 gives CU; any
        // other value, such as 0, falls through to UNKNOWN.
        return when (QuickLoginHelper.checkNetwork(context)) {
            1 -> OperatorType.CT
            2 -> OperatorType.CM
            3 -> OperatorType.CU
            else -> {
                OperatorType.UNKNOWN
            }
        }
    }

    override fun getPhoneNumber(callback: ((PageResult2<Any, String>) -> Unit)?) {
        // The task gets a bare Any() as input; with a null callback, the safe call drops the
        // result.
        GetPhoneNumTask(scope).execute(
            Any(),
            ThirdPartyLoginRequest(LoginType.getPhoneNum.name) {
                callback?.invoke(it)
            }
        )
    }

    override fun getSmsCode(request: SMSLoginRequest, callback: AppUtils<Any>?) {
        // SendCodeRequestParams.toMeta builds the task's input from the SMS request.
        GetSmsCodeTask(scope).execute(
            SendCodeRequestParams.toMeta(request),
            ThirdPartyLoginRequest(LoginType.sendCode.name) {

            }
        )
    }

    /**
     * The three tasks are joined with chain in this order and started once with a bare Any(); the
     * request is tagged onePassBind.
     */
    override fun onePassBind(callback: ((PageResult2<PhoneRequestParams, LoginResult>) -> Unit)?) {
        (GetPhoneNumTask(scope)
            .chain(OnePassGetTokenTask(scope))
            .chain(PhoneBindTask(scope)))
            .execute(
                Any(),
                ThirdPartyLoginRequest(LoginType.onePassBind.name) {
                    callback?.invoke(it)
                })
    }

    /**
     * Runs the same chain as onePassBind, except that PhoneLoginTask ends it and the request is
     * tagged onePassLogin.
     */
    override fun onePassLogin(callback: ((PageResult2<PhoneRequestParams, LoginResult>) -> Unit)?) {
        (GetPhoneNumTask(scope)
            .chain(OnePassGetTokenTask(scope))
            .chain(PhoneLoginTask(scope)))
            .execute(
                Any(),
                ThirdPartyLoginRequest(LoginType.onePassLogin.name) {
                    callback?.invoke(it)
                })
    }

    override fun smsBind(request: SMSLoginRequest, callback: ((PageResult2<PhoneRequestParams, LoginResult>) -> Unit)?) {
        // toPhoneNum maps phoneNumber, smsCode and countryCode onto mobile, verifyCode and code.
        PhoneBindTask(scope).execute(
            PhoneRequestParams.toPhoneNum(
                mobile = request.phoneNumber,
                verifyCode = request.smsCode,
                code = request.countryCode
            ),
            ThirdPartyLoginRequest(LoginType.phoneBind.name) {
                callback?.invoke(it)
            }
        )
    }

    override fun smsLogin(request: SMSLoginRequest, callback: ((PageResult2<PhoneRequestParams, LoginResult>) -> Unit)?) {
         // Uses the same input mapping as smsBind, but runs SmsLoginTask and tags the request
         // phoneLogin.
         SmsLoginTask(scope).execute(
            PhoneRequestParams.toPhoneNum(
                mobile = request.phoneNumber,
                verifyCode = request.smsCode,
                code = request.countryCode
            ),
            ThirdPartyLoginRequest(LoginType.phoneLogin.name) {
                callback?.invoke(it)
            }
        )
    }

    override fun thirdPartyLogin(
        context: Context, channel: Int,
        callback: ((PageResult2<ThirdPartyLoginParam, LoginResult>) -> Unit)?
    ) {
        // The channel Int is the chain's input, and context is handed only to
        // ThirdPartyLoginActivityTask.
        ThirdPartyLoginActivityTask(context, scope)
            .chain(ThirdPartyLoginTask(scope))
            .execute(
                channel,
                ThirdPartyLoginRequest(LoginType.thirdLogin.name) {
                    callback?.invoke(it)
                }
            )
    }
    /**
     * The overseas SMS calls of the phone login page run the same tasks as getSmsCode, smsLogin
     * and smsBind; their results are handed on as the page reads them: the param is the account's
     * user id and the data the account.
     */
    override fun overSeaAcquireSMSCode(
        request: SMSLoginRequest,
        callback: (PageResult2<String, MiddleLoginUser>) -> Unit
    ) {
        GetSmsCodeTask(scope).execute(
            SendCodeRequestParams.toMeta(request),
            ThirdPartyLoginRequest(LoginType.sendCode.name) {
                // Copies status, error, code and message into the page's result type and leaves
                // param and data null.
                callback(PageResult2(it.status, null, null, it.error, it.code, it.message))
            }
        )
    }

    override fun overSeaPhoneLogin(
        request: SMSLoginRequest,
        callback: (PageResult2<String, MiddleLoginUser>) -> Unit
    ) {
        // The page's phone login goes through smsLogin, and toMiddleUser reshapes its result.
        smsLogin(request) { callback(it.toMiddleUser()) }
    }

    override fun overSeaBindPhone(
        request: SMSLoginRequest,
        callback: (PageResult2<String, MiddleLoginUser>) -> Unit
    ) {
        // The page's phone binding goes through smsBind, and its result is reshaped the same way.
        smsBind(request) { callback(it.toMiddleUser()) }
    }

    private fun PageResult2<PhoneRequestParams, LoginResult>.toMiddleUser(): PageResult2<String, MiddleLoginUser> {
        // If data is null, the user is null, so param and data both come out null. Otherwise the
        // six fields are copied, and the two third-party fields are set in apply.
        val user = data?.let { result ->
            MiddleLoginUser(
                hasMobile = result.hasMobile,
                userId = result.userId,
                status = result.status,
                register = result.register,
                signOuting = result.signOuting,
                signOutRemainTimeMillis = result.signOutRemainTimeMillis
            ).apply {
                threePartyProfile = result.threePartyProfile
                threePartyLoginType = result.threePartyLoginType
            }
        }
        // The arguments follow the order status, param, data, error, code and message, the same as
        // in overSeaAcquireSMSCode.
        return PageResult2(status, user?.userId, user, error, code, message)
    }
}
