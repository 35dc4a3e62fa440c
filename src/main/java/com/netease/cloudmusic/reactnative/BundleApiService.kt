/*
 * Declares the Retrofit calls that fetch bundle metadata, either one bundle's info or a bundle
 * list. The POST methods send form fields to fixed paths under the client's base URL, and the GET
 * methods call a full URL that the caller supplies. Each method only returns an unexecuted Call,
 * so the caller decides whether to execute or enqueue it.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleListWrapper
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface BundleApiService {
    @FormUrlEncoded
    @POST("rncache/resinfo/get/v3")
    fun fetchBundleInfo(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): Call<ApiResult<BundleMetaInfo>>

    @FormUrlEncoded
    @POST("rncache/reslist/v3")
    fun fetchBundleList(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): Call<ApiResult<BundleListWrapper>>

    /**
     * 基于URL请求资源信息
     */
    @GET
    fun fetchBundleInfoByUrl(
        @Url url: String,
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>,
        @HeaderMap headers: Map<String, String>
    ): Call<ApiResult<BundleMetaInfo>>

    /**
     * The url replaces the base path entirely, params become query-string entries, and headers are
     * added to this request only.
     */
    @GET
    fun fetchBundleListByUrl(
        @Url url: String,
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>,
        @HeaderMap headers: Map<String, String>
    ): Call<ApiResult<BundleListWrapper>>
}
