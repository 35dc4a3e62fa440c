/*
 * Retrofit declaration of a form-encoded POST that sends a version number and a behavior string,
 * and suspends until an ApiResult wrapping Gorilla returns.
 */
package gorilla

import com.netease.cloudmusic.encrypt.gorilla.Gorilla
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@JvmSuppressWildcards
interface GorillaApi {
    @FormUrlEncoded
    @POST("gorilla/algorithm/record")
    suspend fun postRecord(@Field("version") version: Int, @Field("behavior") behavior: String): ApiResult<Gorilla>
}
