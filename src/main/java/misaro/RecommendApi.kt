/*
 * Declares the Retrofit endpoint that posts the switch change as form-encoded fields and returns
 * an ApiResult.
 */
package misaro

import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@JvmSuppressWildcards
interface RecommendApi {
    @FormUrlEncoded
    @POST("sociallive/user/personalized/change")
    suspend fun changeMisaRo(@FieldMap params: Map<String, Any>): ApiResult<Any>

}
