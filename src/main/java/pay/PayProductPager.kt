/*
 * Loads the recharge product page. Each loadProducts call hands BaseRequest a block that
 * serializes a fixed ProductReq to JSON and posts it through PayProductApi.
 */
package pay

import app.datasource.BaseRequest
import app.network.callback.MoshiFactory
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.pay.dialog.PayInProductBO
import com.netease.cheers.pay.dialog.ProductReq
import kotlinx.coroutines.CoroutineScope

class PayProductPager(scope: CoroutineScope) : BaseRequest<Int, PayInProductBO>(scope) {

    /**
     * Built on first use. If the quick Retrofit factory throws, the service falls back to the
     * plain Retrofit instance.
     */
    private val api: PayProductApi by lazy {
        val retrofit = RetrofitFactory.getRetrofit()
        runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, PayProductApi::class.java)
        }.getOrElse { retrofit.create(PayProductApi::class.java) }
    }

    fun loadProducts(param: Int) {
        load(param) {
            val req = ProductReq("CN", "release", "recharge")
            val reqStr = MoshiFactory.getMoshi().adapter(ProductReq::class.java).toJson(req)
            // The whole request travels as one form field named req, which holds the JSON string.
            api.fetchProductPage(mutableMapOf("req" to reqStr))
        }
    }
}
