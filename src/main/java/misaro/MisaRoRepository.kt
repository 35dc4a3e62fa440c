/*
 * Defines a request type that takes a Long parameter and yields MisaRoResult, with a RecommendApi
 * client created lazily on first access.
 */
package misaro

import app.datasource.BaseRequest
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.profile.setting.privacy.MisaRoResult
import kotlinx.coroutines.CoroutineScope

class MisaRoRepository(scope: CoroutineScope) : BaseRequest<Long, MisaRoResult>(scope) {
    private val api: RecommendApi by lazy {
        val retrofit = RetrofitFactory.getRetrofit()
        // Falls back to the plain Retrofit instance when the service factory fails
        runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, RecommendApi::class.java)
        }.getOrElse {
            retrofit.create(RecommendApi::class.java)
        }
    }
}
