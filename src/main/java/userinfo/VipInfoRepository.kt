/*
 * Loads VipInfoVo through BaseRequest under an empty-string key, with a UserServiceApi client made
 * on the first request.
 */
package userinfo

import app.datasource.BaseRequest
import app.user.UserServiceApi
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.user.i.meta.VipInfoVo
import coroutines.RequestScope

class VipInfoRepository(scope: RequestScope) :
    BaseRequest<String, VipInfoVo>(scope) {
    /**
     * Quick Retrofit creation is tried first; if it throws, the plain Retrofit instance creates
     * the service.
     */
    private val apiService = lazy {
        val retrofit = RetrofitFactory.getRetrofit()
        kotlin.runCatching {
            RetrofitFactory.getQuickRetrofit().create(
                retrofit, UserServiceApi::class.java)
        }.getOrElse {
            retrofit.create(UserServiceApi::class.java)
        }
    }

    fun requestVipInfo() {
        load("") {
            apiService.value.getVipInfo()
        }
    }


}
