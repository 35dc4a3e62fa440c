/*
 * Runs WeChat sign-in through the WeChat open SDK and reports the outcome to
 * LoginParamHolder.liveData. authorize registers this provider on the config's event handler,
 * listens for the auth-code broadcast from WXEntryActivity and sends a SendAuth request to the
 * WeChat app. requestAccessToken exchanges an auth code for a token on the IO dispatcher, then
 * hands an AuthResult to onAuthResult on the main thread. handleResult turns that result into
 * either the openid plus access token or a mapped error message.
 */
package app.login.thirdparty2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.fragment.app.FragmentActivity
import app.paging.ListState
import app.resource.DataResource
import app.util4.registerReceiverWithLifecycle
import app.wechat.WechatAuthRepository
import auth.BaseAuthHelper
import com.netease.cheers.wxapi.WXEntryActivity
import com.netease.live.login.meta.AuthChannel
import com.netease.live.login.meta.ThirdPartyLoginParam
import com.netease.live.login.own.core.meta.AuthResult
import com.netease.live.login.own.core.meta.OwnApi
import com.netease.live.login.own.thirdparty.auth.config.WXAuthConfig
import com.netease.live.login.own.thirdparty.auth.meta.WechatAccessTokenInfo
import com.netease.live.login.own.thirdparty.auth.meta.WechatAccessTokenRequest
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import login.core.LoginParamHolder

class WechatAuthProvider(override val config: WXAuthConfig) :
    BaseAuthHelper<IWXAPI, WXAuthConfig>() {
    /**
     * Created when the provider is constructed. Since this property comes before the init block,
     * it already exists when registerApp runs.
     */
    private val api: IWXAPI = WXAPIFactory.createWXAPI(appContext, config.appKey)

    init {
        api.registerApp(config.appKey)
    }

    override fun handleResult(result: AuthResult<*>) {
        handleResult(AuthChannel.WECHAT, result)
    }

    /**
     * Data that is not a WechatAccessTokenInfo counts as missing and takes the error path even on
     * SUCCESS. A status other than SUCCESS or ERROR, with valid data, posts nothing.
     */
    private fun handleResult(channel: AuthChannel, result: AuthResult<*>) {
        val wechatAccessTokenInfo: WechatAccessTokenInfo? = result.data as? WechatAccessTokenInfo
        if (result.status == ListState.SUCCESS && wechatAccessTokenInfo != null) {
            postSuccess(channel, wechatAccessTokenInfo)
        } else if (result.status == ListState.ERROR ||
            wechatAccessTokenInfo == null
        ) {
            postError(channel, result)
        }
    }

    private fun postSuccess(channel: AuthChannel, result: WechatAccessTokenInfo) {
        val thirdPartyLoginParam = ThirdPartyLoginParam(
            result.openid,
            result.access_token, channel
        )
        LoginParamHolder.liveData.value = DataResource.success(thirdPartyLoginParam)
    }

    private fun postError(channel: AuthChannel,
                          result: AuthResult<*>) {
        // Code -2 always yields the cancel text. For example, the not-installed error (code 70000)
        // keeps its own message.
        val errorMsg: String? = getWechatErrorMessage(result.code, result.message)
        LoginParamHolder.liveData.value = DataResource.error(
            errorMsg,
            exception = result.error, code = result.code
        )
    }

    override fun authorize(activity: FragmentActivity?, vararg args: String) {
        super.authorize(activity, *args)
        // A vararg parameter is never null, so only the empty case matters. authorize(activity)
        // sends the fixed state, and authorize(activity, "s") sends "s"; any further args are
        // ignored.
        val uiState: String = if (args.isNullOrEmpty()) "urs-sdk-android-oauth-wx" else args[0]
        if (api.isWXAppInstalled) {
            // WXEntryActivity broadcasts the code WeChat hands back; while the sign-in container
            // lives, the config's event handler takes it to requestAccessToken.
            config.weChatEventHandler.authorizer = this
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // Rewraps the broadcast's code as a SendAuth.Resp; a missing extra gives a
                    // null code.
                    config.weChatEventHandler.onResp(SendAuth.Resp().apply { code = intent.getStringExtra("EXTRA_STRING_EXTRA_AUTH_CODE") })
                }
            }.registerReceiverWithLifecycle(activity, IntentFilter(WXEntryActivity.loginResultAction))
            val req = SendAuth.Req()
            req.state = uiState
            req.scope = scope
            // Only hands the request to WeChat; the result arrives later through the broadcast,
            // not from this call.
            api.sendReq(req)
        } else {
            onAuthResult(
                AuthResult.error<Any>(
                    config.authChannel,
                    code = 70000,
                    message = "暂未安装微信，请先安装微信"
                )
            )
        }
    }

    fun requestAccessToken(scope: CoroutineScope, code: String) {
        // The app secret and the code from WeChat go into the token request together.
        val accessTokenRequest = WechatAccessTokenRequest(config.appKey, config.appSecret, code)
        scope.launch(Dispatchers.IO) {
            // A new repository is built for each exchange, bound to the caller's scope.
            val result = WechatAuthRepository(scope)
                .fetchAccessToken(accessTokenRequest)
            if (result.isSuccess) {
                // Switches to Main so onAuthResult runs on the main thread rather than on the IO
                // dispatcher.
                withContext(Dispatchers.Main
                ) {
                    onAuthResult(AuthResult.success(config.authChannel, OwnApi.API_WECHAT_LOGIN, result.data))
                }
            } else {
                withContext(Dispatchers.Main
                ) {
                    // Failure keeps the repository's code, message and exception, so a code of -2
                    // would still map to the cancel text.
                    onAuthResult(
                        AuthResult.error<Any>(
                            config.authChannel, OwnApi.API_WECHAT_LOGIN, result.code,
                            result.message, result.exception
                        )
                    )
                }
            }
        }
    }

    companion object
}
