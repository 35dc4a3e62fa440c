/*
 * Declares a Retrofit suspend endpoint that posts form-encoded fields to the pay-in product page
 * path and returns the reply as an ApiResult of PayInProductBO.
 */
package pay

import com.netease.cheers.pay.dialog.PayInProductBO
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@JvmSuppressWildcards
interface PayProductApi {
    @FormUrlEncoded
    @POST("social/middle/pay/payin/product/page")
    suspend fun fetchProductPage(
        @FieldMap params: Map<String, Any>
    ): ApiResult<PayInProductBO>
}
