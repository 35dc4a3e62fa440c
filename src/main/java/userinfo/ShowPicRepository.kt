/*
 * Loads the entrance configuration as a ShowPic through BaseRequest under an empty-string key,
 * using a lazily created UserServiceApi.
 */
package userinfo

import app.datasource.BaseRequest
import app.user.UserServiceApi
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.user.meta.ShowPic
import coroutines.RequestScope

class ShowPicRepository (scope: RequestScope) :
    BaseRequest<String, ShowPic>(scope) {
    /**
     * Not built until requestShowPic runs; if quick Retrofit creation throws, plain Retrofit
     * creates the service.
     */
    private val apiService = lazy {
        val retrofit = RetrofitFactory.getRetrofit()
        kotlin.runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, UserServiceApi::class.java)
        }.getOrElse {
            retrofit.create(UserServiceApi::class.java)
        }
    }

    fun requestShowPic() {
        load("") {
            apiService.value.getEntranceConfig()
        }
    }


}
