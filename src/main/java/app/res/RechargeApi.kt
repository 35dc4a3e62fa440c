/*
 * Retrofit declarations for the recharge payment endpoints: applying for an order, reporting a
 * payment channel callback and querying order status. Each is a suspend, form-encoded POST whose
 * fields come from a map, with the reply wrapped in ApiResult.
 */
package app.res

import com.netease.cheers.pay.ApplyResult
import com.netease.cheers.pay.PaymentStatusResponse
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * @Package: app.res
 * @Description: 充值 接口管理类
 */
@JvmSuppressWildcards
interface RechargeApi {

    /**
     * 申请订单
     */
    @FormUrlEncoded
    @POST("social/middle/pay/payment/payin/apply")
    suspend fun applyPayment(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): ApiResult<ApplyResult>

    /**
     * Reports a payment channel callback to the server; the reply body is typed Any?, so only the
     * ApiResult wrapper is read as a known shape.
     */
    @FormUrlEncoded
    @POST("social/middle/pay/channel/payin/callback/laike/google/app")
    suspend fun reportGoogleCallback(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): ApiResult<Any?>

    /**
     * 查询订单状态
     */
    @FormUrlEncoded
    @POST("/api/social/middle/pay/payment/status")
    suspend fun queryPaymentStatus(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): ApiResult<PaymentStatusResponse>
}
