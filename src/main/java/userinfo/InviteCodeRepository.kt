/*
 * Loads the invite code info through BaseRequest under an empty-string key, using a UserServiceApi
 * client created on first use.
 */
package userinfo

import app.datasource.BaseRequest
import app.user.UserServiceApi
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.user.i.meta.InviteCodeInfo
import coroutines.RequestScope

class InviteCodeRepository(scope: RequestScope) :
    BaseRequest<String, InviteCodeInfo>(scope) {
    /**
     * Built only when requestInviteCode first runs; tries quick Retrofit creation and falls back
     * to plain Retrofit if that throws.
     */
    private val apiService = lazy {
        val retrofit = RetrofitFactory.getRetrofit()
        kotlin.runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, UserServiceApi::class.java)
        }.getOrElse {
            retrofit.create(UserServiceApi::class.java)
        }
    }

    fun requestInviteCode() {
        load("") {
            apiService.value.getInviteCodeInfo()
        }
    }


}
