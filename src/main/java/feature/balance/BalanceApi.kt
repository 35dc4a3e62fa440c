/*
 * Retrofit interface with one suspend POST call, taking no parameters, that returns the balance
 * wrapped in ApiResult.
 */
package feature.balance

import com.netease.cheers.user.balance.Balance
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.POST

@JvmSuppressWildcards
interface BalanceApi {

    @POST("laike/chat/finance/balance/query")
    suspend fun fetchBalance(): ApiResult<Balance>
}
