/*
 * Holds the shared Moshi instance, which is created on first request and reused by every Retrofit
 * that createRetrofit builds. Also offers the same debug-or-release Retrofit choice as
 * RetrofitFactory.getRetrofit.
 */
package com.netease.appservice.network.retrofit

import com.squareup.moshi.Moshi
import app.domain.DomainConfig
import app2.HttpsSettings
import app.network.callback.MoshiFactory
import retrofit2.Retrofit
import app.util4.AppUtils

object RetrofitProvider {
    private val moshiLazy by lazy { MoshiFactory.createMoshi() }

    private fun getLazyMoshi(): Moshi = moshiLazy

    fun getRetrofit(): Retrofit {
        val apiHttpsEnabled = HttpsSettings.isApiHttpsEnabled()
        return if (AppUtils.isDebuggable() && !apiHttpsEnabled) {
            getDebugRetrofit().newBuilder().baseUrl(DomainConfig.getInstance().apiUrl).build()
        } else {
            getReleaseRetrofit()
        }
    }

    fun getMoshi(): Moshi {
        return getLazyMoshi()
    }
}
