/*
 * Declares the Retrofit endpoints of the recall service as form-encoded POSTs: one fetches pending
 * offline instructions from an arbitrary field map, the other posts a command's outcome keyed by
 * operationId with result code, content, resource, user and product fields.
 */
package app.recall

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.live.log.recall.CallbackResponse
import com.netease.live.log.recall.Instruction
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Keeps the generic parameter types free of wildcards in the Java signatures that Retrofit reads
 * by reflection.
 */
@JvmSuppressWildcards
interface RecallApi {
    @FormUrlEncoded
    @POST("moyi/retrieve/offline/instructions/get")
    fun fetchOfflineInstructions(@FieldMap params: MutableMap<String, Any>): Call<ApiResult<List<Instruction>>>

    @FormUrlEncoded
    @POST("moyi/retrieve/instruction/callback")
    fun uploadCallback(@Field("operationId") id: Long,
                       @Field("result") code: Int,
                       @Field("content") content: String?,
                       @Field("resource") resource: String?,
                       @Field("userId") userId: String?,
                       @Field("productName") productName: String?): Call<ApiResult<CallbackResponse>>
}
