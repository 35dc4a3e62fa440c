/*
 * Reports a store purchase to the server, making up to three calls in all, and exposes the result
 * as LiveData. Each verify call switches to a new resource whose execute block builds the purchase
 * fields and sends them as a field map. It loops until a response comes back without an exception
 * or the attempts run out. The attempt counter is a field that is reset at the start of each run.
 */
package app.res

import androidx.lifecycle.LiveData
import app.listing.MediatorRequester
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.pay.VerifyRequest
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlinx.coroutines.CoroutineScope

class PurchaseVerifier(scope: CoroutineScope) : MediatorRequester<PageResult2<VerifyRequest, Any?>>(scope) {

    /**
     * The service is built on first use. If the quick factory throws, the plain Retrofit instance
     * creates the service instead.
     */
    private val api: RechargeApi by lazy {
        val retrofit = RetrofitFactory.getRetrofit()
        try {
            RetrofitFactory.getQuickRetrofit().create(retrofit, RechargeApi::class.java)
        } catch (throwable: Throwable) {
            retrofit.create(RechargeApi::class.java)
        }
    }

    private val maxAttempts = 3
    private var attemptCount = 0

    fun verify(request: VerifyRequest): LiveData<PageResult2<VerifyRequest, Any?>> = switchSource {
        liveResource(request) {
            execute(this) { _ ->
                attemptCount = 0
                // The filter removes every entry whose value is null. The unchecked cast to
                // Map<String, Any> below relies on this.
                val params = mapOf(
                    "orderId" to request.orderId,
                    "packageName" to request.packageName,
                    "productId" to request.productId,
                    "purchaseStatus" to request.purchaseStatus,
                    "purchaseTimeStamp" to request.purchaseTimeStamp,
                    "purchaseToken" to request.purchaseToken,
                    // A purchase found unconsumed at start has no charge and so no orderId: the
                    // field is left out, since a null value would fail the FieldMap request.
                ).filterValues { it != null }

                while (true) {
                    val response = try {
                        @Suppress("UNCHECKED_CAST")
                        api.reportGoogleCallback(
                            params as Map<String, Any>
                        )
                    } catch (throwable: Throwable) {
                        null
                    }

                    val apiException = response?.exception
                    if (apiException == null) {
                        // 无异常时直接返回
                        return@execute response!!
                    }

                    // Retries follow at once, with no pause. Counts of 1 and 2 loop again, and the
                    // third failure ends the loop, so at most 3 calls are made.
                    attemptCount++
                    if (attemptCount < maxAttempts) {
                        continue
                    }

                    apiException.printStackTrace()
                    return@execute ApiResult.exception(CMNetworkIOException(apiException))
                }
                // The loop above only ends through its returns.
                @Suppress("UNREACHABLE_CODE")
                throw IllegalStateException()
            }
        }
    }
}
