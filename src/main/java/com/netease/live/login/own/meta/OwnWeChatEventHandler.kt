/*
 * Receives WeChat SDK callbacks. Login replies go to the authorizer, share replies go to
 * overridable hooks, and then the held activity is finished. A login reply counts as a success
 * only when it is a SendAuth.Resp with ERR_OK; its code is then passed to the authorizer to
 * request an access token. Any other login reply becomes an error AuthResult carrying the SDK's
 * code and message. authorizer and activityRef must be set before replies arrive; while either is
 * null, its step is skipped.
 */
package com.netease.live.login.own.meta

import androidx.fragment.app.FragmentActivity
import com.netease.live.login.own.core.meta.AuthResult
import com.netease.live.login.own.core.meta.OwnApi
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import coroutines.Dispatchers2
import app.login.thirdparty2.WechatAuthProvider
import java.lang.ref.SoftReference

open class OwnWeChatEventHandler : IWXAPIEventHandler {
    var authorizer: WechatAuthProvider? = null

    /**
     * Held as a soft reference, so the garbage collector may clear it, and onResp then has nothing
     * to finish.
     */
    var activityRef: SoftReference<FragmentActivity>? = null

    override fun onReq(baseReq: BaseReq?) {

    }

    override fun onResp(baseReq: BaseResp?) {
        when (baseReq?.type) {
            ConstantsAPI.COMMAND_SENDAUTH -> handleAuthResp(baseReq!!)
            ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> handleShareResp(baseReq!!)
        }

        // Runs after every reply, even a null or unhandled type, so the activity closes either
        // way.
        activityRef?.get()?.finish()
    }

    open fun handleAuthResp(resp: BaseResp) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            onAuthSuccess(resp)
        } else {
            onAuthError(resp)
        }
    }

    open fun onAuthSuccess(resp: SendAuth.Resp) {
        authorizer?.requestAccessToken(Dispatchers2, resp.code)
    }

    open fun onAuthError(resp: BaseResp) {
        authorizer?.let {
            it.onAuthResult(
                authEvent = AuthResult.error<Any>(
                    channel = it.config.authChannel,
                    api = OwnApi.API_WECHAT_LOGIN,
                    code = resp.errCode,
                    message = resp.errStr
                )
            )
        }
    }

    open fun onShareSuccess(resp: SendMessageToWX.Resp) {
    }

    open fun onShareError(resp: BaseResp) {
    }

    open fun handleShareResp(resp: BaseResp) {
        if (resp is SendMessageToWX.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            onShareSuccess(resp)
        } else {
            onShareError(resp)
        }
    }
}
