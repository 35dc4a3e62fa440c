/*
 * Declares a Retrofit form POST whose relative path is inserted unescaped and whose reply is
 * parsed as ApiResult wrapping a JSONObject; the interface-wide wildcard suppression keeps the map
 * parameter types plain for Retrofit.
 */
package com.netease.cloudmusic.core.jsbridge.rpc.handler.impl

import com.netease.cloudmusic.network.retrofit.ApiResult

import kotlin.jvm.JvmSuppressWildcards

import org.json.JSONObject

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path

@JvmSuppressWildcards
interface FormPostApi {

    @FormUrlEncoded
    @POST("{path}")
    fun postForm(
        @Path("path", encoded = true) path: String,
        @FieldMap fieldMap: Map<String, Any>,
        @HeaderMap headers: Map<String, String>
    ): Call<ApiResult<JSONObject>>

}
