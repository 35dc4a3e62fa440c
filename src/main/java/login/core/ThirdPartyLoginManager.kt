/*
 * Keeps one authorizer per supported channel in a table keyed by channel code. register fills the
 * table, and login looks up the channel and starts authorization. Activity attachment and activity
 * results are forwarded to the stored authorizers. Registering a channel again replaces its
 * authorizer.
 */
package login.core

import android.content.Intent
import android.util.SparseArray
import androidx.fragment.app.FragmentActivity
import com.netease.live.login.meta.AuthChannel
import com.netease.live.login.own.core.config.AuthConfig
import com.netease.live.login.own.core.meta.AuthResult

object ThirdPartyLoginManager {

    private val authorizers: SparseArray<ThirdPartyAuthorizer<out Any?, out AuthConfig>> = SparseArray()

    /**
     * 唤起授权
     *
     * @param activity Activity
     * @param authChannel [AuthChannel]
     * @param args String 第三方登录的配置
     *
     */
    fun login(activity: FragmentActivity, authChannel: AuthChannel, vararg args: String) {
        val authorizer = authorizers[authChannel.code]
                ?: throw UnsupportedOperationException("${authChannel}未找到或未注册")

        // An authorizer reporting isReady as true is not started; it gets an error result with
        // code 70003 instead.
        if (!authorizer.isReady()) {
            authorizer.authorize(activity, *args)
        } else {
            authorizer.onAuthResult(
                    AuthResult.error<Any?>(authChannel, code = 70003, message = ""))
        }
    }

    fun attachActivity(activity: FragmentActivity) {
        repeat(authorizers.size()) {
            val authorizer = authorizers.valueAt(it)
            authorizer?.attach(activity)
        }
    }

    fun dispatchActivityResult(channel: AuthChannel, requestCode: Int, resultCode: Int, data: Intent?) {
        authorizers[channel.code]?.onActivityResult(requestCode, resultCode, data)
    }

    fun registerAll(vararg configs: AuthConfig) {
        // Configs register in order, and the first unsupported one throws, leaving the earlier
        // ones registered.
        configs.forEach {
            register(it)
        }
    }

    fun register(config: AuthConfig) {

        when (config.authChannel) {
            AuthChannel.WECHAT,
            AuthChannel.QQ,
            AuthChannel.GOOGLE,
            AuthChannel.FB -> {
                // The safe cast stores null when the config's authorizer is not this interface, so
                // a later login for that channel throws.
                authorizers.put(config.authChannel.code, config.authorizer as? ThirdPartyAuthorizer<*, *>)
            }
            else -> {
                throw UnsupportedOperationException("暂不支持该三方授权")
            }

        }
    }
}
