/*
 * Runs QQ sign-in through the QqApi session and reports the outcome to LoginParamHolder.liveData.
 * authorize starts the SDK login with this class as listener, and onActivityResult hands the SDK
 * its activity results, which come back through onComplete, onError or onCancel. Those three
 * callbacks each wrap their outcome in an AuthResult for onAuthResult. handleResult turns an
 * AuthResult into a success DataResource carrying openid and access token, or into an error
 * DataResource with a mapped message.
 */
package app.login.thirdparty2

import android.content.Intent
import android.os.Build
import androidx.fragment.app.FragmentActivity
import app.paging.ListState
import app.resource.DataResource
import app.ServiceLocator
import auth.BaseAuthHelper
import com.netease.cloudmusic.network.INetworkService
import com.netease.live.login.meta.AuthChannel
import com.netease.live.login.meta.ThirdPartyLoginParam
import com.netease.live.login.own.core.meta.AuthResult
import com.netease.live.login.own.core.meta.OwnApi
import com.netease.live.login.own.thirdparty.auth.config.QQAuthConfig
import com.netease.live.login.own.thirdparty.auth.meta.QQAccessTokenInfo
import login.core.LoginParamHolder
import org.json.JSONObject
import qqsdk.QqApi
import qqsdk.QqUiError
import qqsdk.QqUiListener

class QqAuthProvider(override val config: QQAuthConfig) : BaseAuthHelper<QqApi, QQAuthConfig>(),
    QqUiListener {

    /**
     * Stays null when createInstance throws. Every use goes through a null check or a safe call,
     * so authorize then ends in error 70000 and attach does nothing.
     */
    private var session: QqApi? = null

    init {
        QqApi.setPermissionGranted(true, Build.MODEL)
        try {
            session = QqApi.createInstance(config.appKey, appContext)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun handleResult(result: AuthResult<*>) {
        handleResult(AuthChannel.QQ, result)
    }

    private fun handleResult(channel: AuthChannel, result: AuthResult<*>) {
        // Data of any other type is treated like missing data, so it takes the error path even
        // when the status is SUCCESS.
        val qqAccessTokenInfo: QQAccessTokenInfo? = result.data as? QQAccessTokenInfo
        // A status that is neither SUCCESS nor ERROR, with valid token data, matches neither
        // branch, and nothing is posted.
        if (result.status == ListState.SUCCESS && qqAccessTokenInfo != null) {
            postSuccess(channel, qqAccessTokenInfo)
        } else if (result.status == ListState.ERROR ||
            qqAccessTokenInfo == null
        ) {
            postError(channel, result)
        }
    }

    private fun postSuccess(channel: AuthChannel, result: QQAccessTokenInfo) {
        val thirdPartyLoginParam = ThirdPartyLoginParam(
            result.openid,
            result.access_token, channel
        )
        LoginParamHolder.liveData.value = DataResource.success(thirdPartyLoginParam)
    }

    private fun postError(channel: AuthChannel,
                          result: AuthResult<*>) {
        // For example, onCancel's code 70002 is not 3302, so its text "Auth Canceled" is posted
        // unchanged. An error with code 3302 gets the cancel text whatever its message.
        val errorMsg: String? = getQqErrorMessage(result.code, result.message)
        LoginParamHolder.liveData.value = DataResource.error(
            errorMsg,
            exception = result.error, code = result.code
        )
    }

    override fun authorize(activity: FragmentActivity?, vararg args: String) {
        super.authorize(activity, *args)
        // Reduces to: a session exists and is not already valid. Only then does the SDK login
        // start; every other case runs the error branch.
        if (session != null && (session == null || session?.isSessionValid() != true)) {
            session?.login(activity, scope, this)
        } else {
            onAuthResult(
                AuthResult.error<Any>(
                    config.authChannel,
                    code = 70000,
                    message = "QQ Session Invalid"
                )
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // request codes whose results belong to the QQ SDK
        if (requestCode == 10102 || requestCode == 11101) {
            // Passing this as the listener routes the parsed result to onComplete, onError or
            // onCancel.
            QqApi.handleResultData(requestCode, resultCode, data, this)
        }
    }

    override fun attach(activity: FragmentActivity) {
        // Attaching ends any current QQ session instead of keeping the activity.
        session?.logout(appContext)
    }

    /**
     * Warnings are ignored and produce no AuthResult.
     */
    override fun onWarning(code: Int) {

    }

    /**
     * The error text joins the error's class name and the SDK message as "<class name>:
     * <message>".
     */
    override fun onError(uiError: QqUiError?) {
        onAuthResult(
            AuthResult.error<Any>(
                config.authChannel,
                OwnApi.API_WECHAT_LOGIN,
                uiError?.errorCode ?: 0,
                uiError!!.javaClass.name + ": " + uiError.errorMessage
            )
        )
    }

    override fun onComplete(message: Any?) {
        // A message that is not a JSONObject becomes the text "null". The Moshi adapter reads that
        // as null, so it ends in error 70001.
        val json = (message as? JSONObject).toString().ifEmpty { "{}" }
        val qqToken: QQAccessTokenInfo? = ServiceLocator.getService(INetworkService::class.java)
            .moshi.adapter<QQAccessTokenInfo>(
                QQAccessTokenInfo::class.java
            ).fromJson(json)
        // Success needs both a parsed token and a passing isAccessTokenValid check; failing either
        // one gives error 70001.
        if (qqToken != null && qqToken.isAccessTokenValid()) {
            onAuthResult(AuthResult.success(AuthChannel.QQ, OwnApi.API_QQ_LOGIN, qqToken))
        } else {
            onAuthResult(
                AuthResult.error<Any>(
                    config.authChannel, OwnApi.API_WECHAT_LOGIN,
                    70001, "QQ Token Invalid"
                )
            )
        }
    }

    override fun onCancel() {
        onAuthResult(
            AuthResult.error<Any>(
                config.authChannel,
                OwnApi.API_WECHAT_LOGIN,
                70002,
                "Auth Canceled"
            )
        )
    }
}
