package com.netease.cloudmusic.reactnative.bundle.smart.meta

import com.netease.cloudmusic.network.retrofit.ApiResult

import kotlin.jvm.JvmSuppressWildcards

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Services Interface
 *
 */
@JvmSuppressWildcards
internal interface RNIxdaRaApi {

    /**
     * 获取 RN 智能调度的头信息
     * @return Call<ApiResult<Array<RNSmartData>>>
     */
    @FormUrlEncoded
    @POST("package/rn/load")
    fun fetchRNSmartData(
        @FieldMap params: Map<String, @JvmSuppressWildcards Any>
    ): Call<ApiResult<Array<RNSmartData>>>
}
