package loginauth

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.paging.ListState
import app.resource.DataResource
import auth.BaseAuthHelper
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.netease.live.login.meta.AuthChannel
import com.netease.live.login.meta.ThirdPartyLoginParam
import com.netease.live.login.own.abroad.config.FbAuthConfig
import com.netease.live.login.own.core.meta.AuthResult
import login.core.LoginParamHolder

/**
 * Drives Facebook login through the Facebook SDK's LoginManager (the app id is the one FaceBookInit
 * gave the SDK); the access token it returns is posted to LoginParamHolder's live data for the
 * backend login.
 */
class FacebookAuthHandler(override val config: FbAuthConfig) :
    BaseAuthHelper<LoginManager, FbAuthConfig>(), FacebookCallback<LoginResult> {

    /** Receives the login screen's result, forwarded from onActivityResult. */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    override fun handleResult(result: AuthResult<*>) {
        val token: AccessToken? = result.data as? AccessToken
        if (result.status == ListState.SUCCESS && token != null) {
            LoginParamHolder.liveData.value = DataResource.success(
                ThirdPartyLoginParam(token.userId, token.token, AuthChannel.FB)
            )
        } else {
            // Code 70002 is a cancelled login; other errors keep their message.
            val errorMsg = if (result.code == 70002) {
                "取消授权"
            } else {
                result.message?.takeIf { it.isNotEmpty() } ?: "授权失败"
            }
            LoginParamHolder.liveData.value = DataResource.error(
                errorMsg,
                exception = result.error, code = result.code
            )
        }
    }

    override fun authorize(activity: FragmentActivity?, vararg args: String) {
        super.authorize(activity, *args)
        // An SDK that was never initialized (no app id) reports error 70000 instead of a login.
        try {
            val manager = LoginManager.getInstance()
            manager.registerCallback(callbackManager, this)
            if (activity != null) {
                manager.logInWithReadPermissions(activity, listOf("public_profile"))
            }
        } catch (e: FacebookException) {
            onAuthResult(AuthResult.error<Any>(config.authChannel, code = 70000, message = e.message, error = e))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSuccess(result: LoginResult) {
        onAuthResult(AuthResult(config.authChannel, status = ListState.SUCCESS, data = result.accessToken))
    }

    override fun onCancel() {
        onAuthResult(AuthResult.error<Any>(config.authChannel, code = 70002, message = "Auth Canceled"))
    }

    override fun onError(error: FacebookException) {
        onAuthResult(AuthResult.error<Any>(config.authChannel, code = 70001, message = error.message, error = error))
    }
}
