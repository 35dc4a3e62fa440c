/*
 * Declares a Retrofit GET call that takes a full URL, arbitrary headers and a CacheControl request
 * tag, returning the raw response body.
 */
package app.ixvevex

import kotlin.jvm.JvmSuppressWildcards

import okhttp3.CacheControl
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Tag
import retrofit2.http.Url

@JvmSuppressWildcards
interface CacheService {

    @GET
    fun fetchResponse(
        @Url url: String?,
        @HeaderMap headers: Map<String, String>,
        @Tag cacheControl: CacheControl
    ): Call<ResponseBody>
}
