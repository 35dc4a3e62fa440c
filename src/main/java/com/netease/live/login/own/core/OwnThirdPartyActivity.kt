/*
 * Hosts one third-party sign-in. The launching intent's auth_channel code picks the channel, and
 * ThirdPartyLoginManager runs the login against this activity. Activity results are forwarded to
 * the manager for that channel. The activity closes once LoginParamHolder.liveData reports success
 * or error.
 */
package com.netease.live.login.own.core

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.resource.DataResource
import com.netease.live.login.meta.AuthChannel
import com.netease.live.login.meta.ThirdPartyLoginParam
import login.core.LoginParamHolder
import login.core.ThirdPartyLoginManager

/**三方登录容器
 */
class OwnThirdPartyActivity : AppCompatActivity() {

    companion object

    private var authChannel: AuthChannel = AuthChannel.UNKNOWN

    private fun startAuthFromIntent() {
        // A missing extra is read as UNKNOWN's code.
        authChannel = AuthChannel.fromCode(intent.getIntExtra("auth_channel", AuthChannel.UNKNOWN.code))
        when (authChannel) {
            // Only these four channels start a login. Any other posts an error to the shared
            // LiveData, and LiveData hands that latest value to the observer registered later in
            // onCreate, which then calls finish().
            AuthChannel.QQ, AuthChannel.WECHAT, AuthChannel.GOOGLE, AuthChannel.FB -> ThirdPartyLoginManager.login(this, authChannel)
            else -> LoginParamHolder.liveData.value = DataResource.error<ThirdPartyLoginParam>("未知三方类型", data = null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // authChannel must already be set here, so the result reaches the handler of the channel
        // that started the login.
        ThirdPartyLoginManager.dispatchActivityResult(authChannel, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the login is not restarted. Only the channel is read back, so that
        // onActivityResult can still route results.
        if (savedInstanceState == null) startAuthFromIntent()
        else authChannel = AuthChannel.fromCode(intent.getIntExtra("auth_channel", AuthChannel.UNKNOWN.code))
        LoginParamHolder.liveData.observe(this) {
            // Any other state, or a null value, keeps the activity open.
            if (it?.isError == true || it?.isSuccess == true) finish()
        }
    }
}
