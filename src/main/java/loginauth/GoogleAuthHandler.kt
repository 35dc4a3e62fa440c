package loginauth

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.paging.ListState
import app.resource.DataResource
import auth.BaseAuthHelper
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.netease.live.login.meta.AuthChannel
import com.netease.live.login.meta.ThirdPartyLoginParam
import com.netease.live.login.own.abroad.config.GoogleAuthConfig
import com.netease.live.login.own.core.meta.AuthResult
import com.netease.live.login.own.core.meta.OwnApi
import login.core.LoginParamHolder

/**
 * Drives Google sign-in through the Google Sign-In client: the sign-in screen is started for
 * result, and the account it returns (Google account id and the id token issued for the server
 * client id mServiceId) is posted to LoginParamHolder's live data for the backend login.
 */
class GoogleAuthHandler(override val config: GoogleAuthConfig) :
    BaseAuthHelper<GoogleSignInClient, GoogleAuthConfig>() {

    companion object {
        /** The request code the sign-in screen's result comes back with. */
        const val REQUEST_CODE_SIGN_IN = 9001
    }

    override fun handleResult(result: AuthResult<*>) {
        val account: GoogleSignInAccount? = result.data as? GoogleSignInAccount
        if (result.status == ListState.SUCCESS && account != null) {
            // The id token is what the backend checks; the Google account id keys the account.
            LoginParamHolder.liveData.value = DataResource.success(
                ThirdPartyLoginParam(account.id, account.idToken, AuthChannel.GOOGLE)
            )
        } else {
            // A closed sign-in screen shows the cancel text; other errors keep their message.
            val errorMsg = if (result.code == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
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
        // The id token is requested for the backend's server client id.
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(config.mServiceId)
            .requestEmail()
            .build()
        val client = GoogleSignIn.getClient(appContext, options)
        activity?.startActivityForResult(client.signInIntent, REQUEST_CODE_SIGN_IN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CODE_SIGN_IN) {
            return
        }
        // A failed or closed sign-in comes back as an ApiException with its status code.
        try {
            val account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
            onAuthResult(AuthResult.success(config.authChannel, OwnApi.API_GOOGLE_LOGIN, account))
        } catch (e: ApiException) {
            onAuthResult(
                AuthResult.error<Any>(
                    config.authChannel, OwnApi.API_GOOGLE_LOGIN,
                    e.statusCode, e.message, e
                )
            )
        }
    }
}
