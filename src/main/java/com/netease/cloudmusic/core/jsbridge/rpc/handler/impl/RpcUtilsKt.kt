/*
 * Helpers for RPC handlers: choose which Retrofit instance serves a message, and detect a JSON
 * content type in a header object.
 */
package com.netease.cloudmusic.core.jsbridge.rpc.handler.impl

import app.ServiceFacade
import app.jsbridge.result.NativeRpcMessage

import com.netease.cloudmusic.network.INetworkService
import com.netease.cloudmusic.network.IRetrofitService

import org.json.JSONObject

import retrofit2.Retrofit

fun NativeRpcMessage.resolveRetrofit(): Retrofit {
    // A missing key or a JSON null leaves this empty, so the default instance is used.
    var networkCenterKey = ""
    if (!params.isNull("networkCenterKey")) {
        networkCenterKey = params.optString("networkCenterKey") ?: ""
    }
    var retrofit: Retrofit? = null
    if (networkCenterKey.isNotEmpty()) {
        retrofit = ServiceFacade.getService(IRetrofitService::class.java)?.get(networkCenterKey)
    }
    // Falls back to the shared API instance when the key is empty or the keyed service returns
    // nothing; the !! throws if the network service is absent.
    return retrofit ?: ServiceFacade.getService(INetworkService::class.java)!!.apiRetrofit
}

fun isJsonContent(json: JSONObject?): Boolean = json.hasJsonContentType()

private fun JSONObject?.hasJsonContentType(): Boolean {
    // Exact, case-sensitive comparison, so "application/json; charset=utf-8" returns false.
    return this != null && has("Content-Type") && !isNull("Content-Type") && get("Content-Type") == "application/json"
}
