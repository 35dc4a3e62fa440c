/*
 * Runs third-party logins and publishes each outcome as one LiveData result. A login method builds
 * two fresh tasks on viewModelScope and chains the activity-bound task to the login task. It then
 * runs the chain with the provider's channel code. The request's callback turns the third-party
 * result into a LoginParam-typed result and writes it to mutableResult, which observers read
 * through result.
 */
package app.viewmodel2

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.user.meta.IpRegion
import com.netease.cheers.user.meta.LoginParam
import com.netease.live.login.meta.AuthChannel
import com.netease.live.login.meta.LoginResult
import com.netease.live.login.meta.ThirdPartyLoginParam
import com.netease.live.login.own.core.meta.LoginType
import app.datasource.RequestFactory
import login.core.ThirdPartyLoginRequest
import app.paging.PageResult2
import app.pipeline.chain
import app.login.thirdparty.ThirdPartyLoginActivityTask
import app.login.thirdparty.ThirdPartyLoginTask
import app.user.UserServiceApi

class LoginViewModel : ViewModel() {
    /**
     * Only the login callbacks write this, and they assign value rather than postValue, so those
     * callbacks must run on the main thread.
     */
    private val mutableResult = MutableLiveData<PageResult2<LoginParam, LoginResult>>()
    /**
     * A read-only view for observers that holds just the latest outcome, so each new login
     * replaces the previous one instead of queuing behind it.
     */
    val result: LiveData<PageResult2<LoginParam, LoginResult>> = mutableResult

    /**
     * A String-keyed request for the caller's IpRegion whose block ignores its key, so every key
     * yields the same getIpRegion call.
     */
    private val ipRegionLoader = RequestFactory.lazyRequest<String, IpRegion>(viewModelScope) { key ->
        // Falls back to the plain Retrofit instance when the quick one cannot create the service
        val retrofit = RetrofitFactory.getRetrofit()
        // Any throwable from the quick factory, not only a missing service, selects the plain
        // instance, and the quick path still receives that plain instance as input.
        val userApi = runCatching { RetrofitFactory.getQuickRetrofit().create(retrofit, UserServiceApi::class.java) }
            .getOrElse { retrofit.create(UserServiceApi::class.java) }
        userApi.getIpRegion()
    }

    var ipRegion: IpRegion? = null
        private set

    fun runAction(activity: FragmentActivity, loginType: Int, action: () -> Unit) {
        action.invoke()
    }

    fun loginWithFacebook(activity: FragmentActivity) {
        // New task objects are built on every call, so repeated taps start separate chains rather
        // than reusing one.
        val thirdPartyLoginActivityTask = ThirdPartyLoginActivityTask(activity, viewModelScope)
        val thirdPartyLoginTask = ThirdPartyLoginTask(viewModelScope)
        // The callback keeps status, data, code and message but drops the third-party param,
        // putting in a LoginParam whose first three fields are empty and whose last names the
        // channel.
        val requestMeta = ThirdPartyLoginRequest<PageResult2<ThirdPartyLoginParam, LoginResult>>(type = LoginType.thirdLogin.name) {
            mutableResult.value = PageResult2(
                status = it.status,
                param = LoginParam("", "", "", "facebook"),
                data = it.data,
                code = it.code,
                message = it.message,
            )
        }
        // The channel code passed here is what picks the provider, since the tasks themselves are
        // built the same for every provider.
        thirdPartyLoginActivityTask.chain(thirdPartyLoginTask).execute(AuthChannel.FB.code, requestMeta)
    }

    /**
     * Same flow as the Facebook login, with the Google channel code.
     */
    fun loginWithGoogle(activity: FragmentActivity) {
        val thirdPartyLoginActivityTask = ThirdPartyLoginActivityTask(activity, viewModelScope)
        val thirdPartyLoginTask = ThirdPartyLoginTask(viewModelScope)
        val requestMeta = ThirdPartyLoginRequest<PageResult2<ThirdPartyLoginParam, LoginResult>>(type = LoginType.thirdLogin.name) {
            mutableResult.value = PageResult2(
                status = it.status,
                param = LoginParam("", "", "", "google"),
                data = it.data,
                code = it.code,
                message = it.message,
            )
        }
        thirdPartyLoginActivityTask.chain(thirdPartyLoginTask).execute(AuthChannel.GOOGLE.code, requestMeta)
    }

    fun loginWithWechat(activity: FragmentActivity) {
        val thirdPartyLoginActivityTask = ThirdPartyLoginActivityTask(activity, viewModelScope)
        val thirdPartyLoginTask = ThirdPartyLoginTask(viewModelScope)
        val requestMeta = ThirdPartyLoginRequest<PageResult2<ThirdPartyLoginParam, LoginResult>>(type = LoginType.thirdLogin.name,) {
            mutableResult.value = PageResult2(
                status = it.status,
                param = LoginParam("", "", "", "google"),
                data = it.data,
                code = it.code,
                message = it.message,
            )
        }
        thirdPartyLoginActivityTask.chain(thirdPartyLoginTask).execute(AuthChannel.WECHAT.code, requestMeta)
    }
}
