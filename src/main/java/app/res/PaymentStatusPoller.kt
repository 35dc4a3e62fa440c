/*
 * Polls the server for a payment's status until it reports 1 or 2, or until ten queries have been
 * made, and exposes the outcome as LiveData. Each pollPaymentStatus call switches to a new
 * resource whose execute block runs the query loop, pausing 500 ms between tries. The attempt
 * counter is a field that is reset at the start of each run.
 */
package app.res

import androidx.lifecycle.LiveData
import app.listing.MediatorRequester
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.pay.PayStatusRequest
import com.netease.cheers.pay.PaymentStatusResponse
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.ApiResult
import app.network.callback.MoshiFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class PaymentStatusPoller(scope: CoroutineScope) : MediatorRequester<PageResult2<PayStatusRequest, PaymentStatusResponse>>(scope) {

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

    private val maxAttempts = 10
    private var attemptCount = 0

    fun pollPaymentStatus(request: PayStatusRequest): LiveData<PageResult2<PayStatusRequest, PaymentStatusResponse>> = switchSource {
        liveResource(request) {
            execute(this) { _ ->
                attemptCount = 0
                // Moshi serialises both ids into one JSON string, which is sent as the single
                // "req" entry.
                val params = mapOf(
                    "userId" to request.userId,
                    "paymentNo" to request.paymentNo
                )
                while (true) {
                    val response = try {
                        api.queryPaymentStatus(
                            mutableMapOf("req" to MoshiFactory.getMoshi().adapter(Map::class.java).toJson(params))
                        )
                    } catch (throwable: Throwable) {
                        // A call that throws counts as a failed attempt, the same as a status
                        // other than 1 or 2.
                        null
                    }

                    // 状态为 1 或 2 时结束轮询
                    val status = response?.data?.paymentStatus
                    if (status == 1 || status == 2) {
                        return@execute response!!
                    }

                    // There are 10 attempts, with a 500 ms pause after every miss except the last.
                    // Giving up therefore takes 10 queries and 4.5 s of waiting.
                    attemptCount++
                    if (attemptCount >= maxAttempts) {
                        return@execute ApiResult.exception(CMNetworkIOException(response?.exception))
                    }

                    delay(500)
                }
                // The loop above only ends through its returns.
                @Suppress("UNREACHABLE_CODE")
                throw IllegalStateException()
            }
        }
    }
}
