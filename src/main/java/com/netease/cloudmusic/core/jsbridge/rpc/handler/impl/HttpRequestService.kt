/*
 * Retrofit interface that issues GET calls with query maps and form-encoded POST calls with field
 * maps to a path chosen by the caller, with custom headers. Responses are typed as org.json
 * JSONObject, which needs a matching converter.
 */
package com.netease.cloudmusic.core.jsbridge.rpc.handler.impl

import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap
import kotlin.jvm.JvmSuppressWildcards

@JvmSuppressWildcards
internal interface HttpRequestService {
    /**
     * With encoded = true, the path is inserted as given, so its slashes are not escaped.
     */
    @GET("{path}")
    operator fun get(@Path(value = "path", encoded = true) path: String, @QueryMap param: Map<String, Any>, @HeaderMap headers: Map<String, String>): Call<JSONObject>

    @FormUrlEncoded
    @POST("{path}")
    fun post(@Path(value = "path", encoded = true) path: String, @FieldMap fieldMap: Map<String, Any>, @HeaderMap headers: Map<String, String>): Call<JSONObject>
}
