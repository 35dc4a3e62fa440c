/*
 * Retrofit GET endpoints that return raw response bodies, addressed either by a path relative to
 * the base URL or by an absolute URL, with query and header maps.
 */
package com.netease.cloudmusic.core.webcache.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

@JvmSuppressWildcards interface ApiService {
    @GET("{path}")
    fun getByPath(@Path("path", encoded = true) path: String, @QueryMap param: Map<String, Any>, @HeaderMap headers: Map<String, String>): Call<ResponseBody>

    @GET
    fun getByUrl(@Url url: String, @QueryMap param: Map<String, Any>, @HeaderMap headers: Map<String, String>): Call<ResponseBody>
}
