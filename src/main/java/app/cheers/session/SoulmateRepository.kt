/*
 * Loads the soulmate record through MediatorRequester, whose mediator the guide view model
 * observes. The API service is built lazily with the quick Retrofit factory. If that creation
 * throws, it falls back to the plain Retrofit instance.
 */
package app.cheers.session

import app.listing.MediatorRequester
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.message.impl.session.vm.UserSoulmateVo
import kotlinx.coroutines.CoroutineScope
import retrofit2.Retrofit

class SoulmateRepository(scope: CoroutineScope) :
    MediatorRequester<PageResult2<String, UserSoulmateVo>>(scope) {
    private val service: SoulmateApi by lazy {
        val retrofit: Retrofit = RetrofitFactory.getRetrofit()
        runCatching { RetrofitFactory.getQuickRetrofit().create(retrofit, SoulmateApi::class.java) }.getOrElse {
            retrofit.create(SoulmateApi::class.java)
        }
    }

    fun loadSoulmate() {
        switchSource {
            liveResource("") {
                execute("") { service.querySoulmate() }
            }
        }
    }
}
