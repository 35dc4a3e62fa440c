/*
 * Fetches the balance through BalanceApi and hands each request's LiveData to switchSource from
 * MediatorRequester, whose mediator is what BalanceViewModel exposes.
 */
package feature.balance

import androidx.lifecycle.LiveData
import app.listing.MediatorRequester
import app.listing.liveResource
import app.paging.PageResult2
import kotlinx.coroutines.CoroutineScope
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.user.balance.Balance

class BalanceRepository(scope: CoroutineScope) :
    MediatorRequester<PageResult2<Long, Balance>>(scope) {

    /**
     * Tries to build the service with getQuickRetrofit from the base Retrofit; if that throws, it
     * falls back to the plain Retrofit create.
     */
    val api: BalanceApi by lazy {
        RetrofitFactory.getRetrofit().run {
            runCatching { RetrofitFactory.getQuickRetrofit().create(this, BalanceApi::class.java) }
                .getOrElse { create(BalanceApi::class.java) }
        }
    }

    /**
     * userId is only the liveResource key and execute argument; fetchBalance itself sends no user
     * id.
     */
    fun queryBalance(userId: Long): LiveData<PageResult2<Long, Balance>> = switchSource {
        liveResource(userId) {
            execute(userId) {
                api.fetchBalance()
            }
        }
    }
}
