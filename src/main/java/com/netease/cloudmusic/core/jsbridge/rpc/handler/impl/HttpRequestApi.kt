/*
 * Declares six Retrofit calls that return the raw ResponseBody, so callers read status and bytes
 * themselves. They form three pairs: a GET with query parameters, a form-encoded POST with fields,
 * and a POST with a ready-built body. In each pair, the "WithPath" variant resolves an unescaped
 * path against the Retrofit base URL, and the other takes a @Url that may be absolute. Every call
 * also takes a header map.
 */
package com.netease.cloudmusic.core.jsbridge.rpc.handler.impl

import kotlin.jvm.JvmSuppressWildcards

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface HttpRequestApi {

    /**
     * The path is inserted as given, so a value like "api/v1/song" keeps its slashes instead of
     * becoming "api%2Fv1%2Fsong".
     */
    @GET("{path}")
    fun getWithPath(@Path("path", encoded = true) path: String,
                    @QueryMap param: Map<String, @JvmSuppressWildcards Any>,
                    @HeaderMap headers: Map<String, @JvmSuppressWildcards String>): Call<ResponseBody>

    @GET
    fun getUrl(@Url url: String,
                    @QueryMap param: Map<String, @JvmSuppressWildcards Any>,
                    @HeaderMap headers: Map<String, @JvmSuppressWildcards String>): Call<ResponseBody>

    @FormUrlEncoded
    @POST("{path}")
    fun postFormWithPath(@Path("path", encoded = true) path: String,
                         @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any>,
                         @HeaderMap headers: Map<String, @JvmSuppressWildcards String>): Call<ResponseBody>

    @FormUrlEncoded
    @POST
    fun postFormUrl(@Url url: String,
                         @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any>,
                         @HeaderMap headers: Map<String, @JvmSuppressWildcards String>): Call<ResponseBody>

    /**
     * The caller builds the RequestBody, including its media type; Retrofit sends it unchanged.
     */
    @POST("{path}")
    fun postJsonWithPath(@Path("path", encoded = true) path: String,
                         @Body jsonBody: RequestBody,
                         @HeaderMap headers: Map<String, @JvmSuppressWildcards String>): Call<ResponseBody>

    @POST
    fun postJsonUrl(@Url url: String,
                         @Body jsonBody: RequestBody,
                         @HeaderMap headers: Map<String, @JvmSuppressWildcards String>): Call<ResponseBody>
}
