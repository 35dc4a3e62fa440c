/*
 * A pipeline step that registers third-party sign-in providers from the login config, then reports
 * success synchronously. A provider is added only when its id field is non-empty. registerAll runs
 * once with all the collected configs, or not at all when none qualify.
 */
package app.login.thirdparty

import app.paging.PageResult2
import app.pipeline3.ResultListener
import app.util4.SecretCodec
import com.netease.live.login.own.abroad.config.FbAuthConfig
import com.netease.live.login.own.abroad.config.GoogleAuthConfig
import com.netease.live.login.own.core.config.AuthConfig
import com.netease.live.login.own.core.meta.OwnLoginConfigParams
import com.netease.live.login.own.thirdparty.auth.config.QQAuthConfig
import com.netease.live.login.own.thirdparty.auth.config.WXAuthConfig
import kotlinx.coroutines.CoroutineScope
import login.core.AbsPipeline
import login.core.ThirdPartyLoginManager

class OwnThirdInitTask(scope: CoroutineScope) :
    AbsPipeline<OwnLoginConfigParams, PageResult2<OwnLoginConfigParams, Any>>(scope) {

    override fun getName(): String {
        return "OwnThirdInitTask"
    }

    override fun execute(
        param: OwnLoginConfigParams,
        innerCallback: ResultListener<PageResult2<OwnLoginConfigParams, Any>>
    ) {
        initThirdPartyAuth(param)
        // The step always succeeds, because initThirdPartyAuth returns nothing to check; the
        // result carries a new Any as its value.
        innerCallback.onResult(PageResult2.success(param, Any()))
    }

    private fun initThirdPartyAuth(configParams: OwnLoginConfigParams) {

        val config = configParams.loginInfoConfig
        val configs = mutableListOf<AuthConfig>()
        if (config.WEIXIN_APP_ID.isNotEmpty()) {
            // A non-empty encoded secret wins: when WEIXIN_APP_SECRET_ENCODE is empty the plain
            // WEIXIN_APP_SECRET is used, otherwise SecretCodec decrypts the encoded value.
            val secret = if (config.WEIXIN_APP_SECRET_ENCODE.isEmpty()) {
                config.WEIXIN_APP_SECRET
            } else
                SecretCodec.decrypt(config.WEIXIN_APP_SECRET_ENCODE)
            val wxConfig = WXAuthConfig(
                config.WEIXIN_APP_ID,
                secret
            )
            configs.add(wxConfig)
        }
        if (config.QQ_APP_ID.isNotEmpty()) {
            // The QQ secret is used as stored, with no decoding step.
            val qqConfig = QQAuthConfig(config.QQ_APP_ID, config.QQ_APP_SECRET)
            configs.add(qqConfig)
        }
        // The abroad sign-ins come with the Google server client id: Google, then Facebook (whose
        // app id the Facebook SDK holds).
        if (config.GOOGLE_SERVICE_ID.isNotEmpty()) {
            configs.add(GoogleAuthConfig(config.GOOGLE_SERVICE_ID))
            configs.add(FbAuthConfig())
        }
        // Example: with only QQ_APP_ID and GOOGLE_SERVICE_ID set, three configs (QQ, Google,
        // Facebook) are registered in one call.
        if (configs.isNotEmpty()) {
            ThirdPartyLoginManager.registerAll(*configs.toTypedArray())
        }
    }
}
