/*
 * Retrofit endpoints for preload calls, each returning an unexecuted Call with the raw body.
 * Wildcard suppression keeps the map types as declared.
 */
package app.preload

import kotlin.jvm.JvmSuppressWildcards
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * 预加载通用Api
 *
 */
@JvmSuppressWildcards
interface PreloadApi {
    /**
     * The path is inserted unencoded, so slashes in it stay as segment separators.
     */
    @GET("{path}")
    fun get(
            @Path(value = "path", encoded = true) path: String,
            @QueryMap param: Map<String, Any>,
            @HeaderMap headers: Map<String, String>
    ): Call<ResponseBody>

    /**
     * Takes a full URL instead of a path relative to the base URL.
     */
    @GET
    fun getByUrl(
            @Url url: String,
            @QueryMap param: Map<String, Any>,
            @HeaderMap headers: Map<String, String>
    ): Call<ResponseBody>

    /**
     * Sends the field map as a form-encoded body.
     */
    @FormUrlEncoded
    @POST("{path}")
    fun postForm(
            @Path(value = "path", encoded = true) path: String,
            @FieldMap fieldMap: Map<String, Any>,
            @HeaderMap headers: Map<String, String>
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST
    fun postFormByUrl(
            @Url url: String,
            @FieldMap fieldMap: Map<String, Any>,
            @HeaderMap headers: Map<String, String>
    ): Call<ResponseBody>
}
