/*
 * Sends recharge order applications through RechargeApi and publishes their results as LiveData.
 * recharge builds the order fields, encodes them as one JSON string, and runs the call through
 * switchSource and liveResource keyed by the request. applyResult returns the same shared mediator
 * that recharge results flow into. The Retrofit service is built on first use.
 */
package app.res

import androidx.lifecycle.LiveData
import app.listing.MediatorRequester
import app.listing.liveResource
import app.network.callback.MoshiFactory
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.pay.ApplyResult
import com.netease.cheers.pay.ChargeRequest
import kotlinx.coroutines.CoroutineScope

class RechargeRepository(scope: CoroutineScope) : MediatorRequester<PageResult2<ChargeRequest, ApplyResult>>(scope) {

    /**
     * Tries the quick factory's create with the default Retrofit instance; if that throws, it
     * falls back to the plain Retrofit create, so a failure there yields a standard service
     * instead of an exception.
     */
    private val apiLazy by lazy {
        RetrofitFactory.getRetrofit().run {
            runCatching {
                RetrofitFactory.getQuickRetrofit().create(this, RechargeApi::class.java)
            }.getOrElse {
                this.create(RechargeApi::class.java)
            }
        }
    }

    /**
     * Results of every apply (recharge) request; only the latest request feeds it.
     */
    fun applyResult(): LiveData<PageResult2<ChargeRequest, ApplyResult>> = mediator

    fun recharge(request: ChargeRequest): LiveData<PageResult2<ChargeRequest, ApplyResult>> {
        // Only productId comes from the request; the other four values are the same on every call.
        val params = mapOf(
                "productId" to request.productId,
                "regionCode" to "CN",    // 固定
                "appType" to "release",   // 固定
                "payType" to "recharge",   // 固定
                "code" to "payin_google_google",   // 固定
        )
        return switchSource {
            liveResource(request) {
                execute(this) {
                    val obj = MoshiFactory.getMoshi()
                    // For productId p1 this gives a JSON object string holding productId p1,
                    // regionCode CN and the three other fixed entries.
                    val json = obj.adapter(Map::class.java).toJson(params)
                    val param = mutableMapOf<String, Any>(
                            "req" to json
                    )
                    // The server receives a single form field, req, carrying that JSON rather than
                    // separate fields.
                    apiLazy.applyPayment(param)
                }
            }
        }
    }
}
