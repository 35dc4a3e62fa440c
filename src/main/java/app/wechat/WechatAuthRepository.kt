package app.wechat

import app.domain.ServerHosts
import app.network.callback.MoshiFactory
import app2.NetworkFacade
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.live.login.own.thirdparty.auth.meta.WechatAccessTokenInfo
import com.netease.live.login.own.thirdparty.auth.meta.WechatAccessTokenRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

/**
 * Exchanges the code the WeChat app hands back for an access token at WeChat's OAuth endpoint
 * (sns/oauth2/access_token). WeChat answers with plain JSON rather than the app's API envelope; an
 * answer carrying an errcode is a failure with that code and errmsg.
 */
class WechatAuthRepository(private val scope: CoroutineScope) {

    suspend fun fetchAccessToken(request: WechatAccessTokenRequest): ApiResult<WechatAccessTokenInfo> =
        withContext(Dispatchers.IO) {
            try {
                // A stand-in API host on this machine (the app.api.host setting) answers for
                // WeChat's too, in plain http.
                val host = if (ServerHosts.isApiHostOverridden()) "http://" + ServerHosts.getApiHost() else "https://api.weixin.qq.com"
                val url = host.toHttpUrl().newBuilder()
                    .addPathSegments("sns/oauth2/access_token")
                    .apply { request.toMap().forEach { (key, value) -> addQueryParameter(key, value) } }
                    .build()
                NetworkFacade.getInstance().okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body?.string().orEmpty()
                    val info = MoshiFactory.getMoshi().adapter(WechatAccessTokenInfo::class.java).fromJson(body)
                    if (response.isSuccessful && info != null && info.isDataSuccess) {
                        ApiResult.success(info)
                    } else {
                        ApiResult(
                            code = info?.errcode ?: response.code,
                            message = info?.errmsg ?: response.message,
                            httpCode = response.code
                        )
                    }
                }
            } catch (e: Throwable) {
                ApiResult.exception(if (e is CMNetworkIOException) e else CMNetworkIOException(e))
            }
        }
}
