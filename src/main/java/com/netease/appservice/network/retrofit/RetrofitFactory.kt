/*
 * Builds the app's Retrofit instances on top of one lazily created OkHttp client, which is
 * NetworkConfig's client with the app's interceptors added. The debug, release, upload and cached
 * Retrofits each start from that client and pass it to createRetrofit. createRetrofit fixes the
 * base URL, converters and call adapters. RetrofitFactory chooses which instance callers get and
 * turns service interfaces into implementations.
 */
package com.netease.appservice.network.retrofit

import app.network2.ApiCallAdapterFactory
import app.network2.ResultCallAdapterFactory
import app.body.BodyParser
import app.body.StringBodyParser
import com.netease.appservice.router.KRouter
import com.netease.appservice.rpc.ILoginService
import com.netease.cheers.cheat.AntiCheatConfig
import com.netease.cloudmusic.network.retrofit.ApiResult
import app.config2.AppServiceConfig
import app.network.converter.ErrorResponseHandler
import app.network.converter.MoshiResponseConverterFactory
import app.network.converter.ResponseConverterFactory
import app.datasource.RetrofitCreate
import app.domain.DomainConfig
import api.encrypt.HeaderInterceptor
import gorilla.GorillaInterceptor
import app2.HttpsSettings
import app.mock.MockInterceptor
import network2.NetLog
import network3.NetworkConfig
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.ForceCacheInterceptor
import retrofit2.QuickRetrofit
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import app.AppContext
import app.ServiceLocator
import app.storage.CacheManager
import app.util4.AppUtils
import java.io.File

private val quickRetrofit = QuickRetrofit().apply {
    setRetrofitCreate(object : RetrofitCreate() {})
}

private val debugRetrofitLazy: Lazy<Retrofit> = lazy {
    NetLog.debug("DEBUG RETROFIT INIT")
    createRetrofit(getOkHttpClient())
}

/**
 * A separate client is built from the shared one with no changes, so the release and debug
 * Retrofits do not hold the same OkHttpClient object.
 */
private val releaseRetrofitLazy: Lazy<Retrofit> = lazy {
    val newClient = getOkHttpClient().newBuilder()
        .build()
    NetLog.debug("RELEASE RETROFIT INIT")
    createRetrofit(newClient)
}

private val uploadRetrofitLazy: Lazy<Retrofit> = lazy {
    val okHttpClient = getOkHttpClient()
    // Editing the copied builder leaves the shared client's interceptor list intact, so every
    // GorillaInterceptor is dropped for uploads only.
    val uploadHttpClient = okHttpClient.newBuilder().apply {
        val iterator = interceptors().iterator()
        while (iterator.hasNext()) {
            if (iterator.next() is GorillaInterceptor) {
                iterator.remove()
            }
        }
    }.build()
    NetLog.debug("RELEASE UPLOAD RETROFIT INIT")
    createRetrofit(uploadHttpClient)
}

private val cachedRetrofitLazy: Lazy<Retrofit> = lazy {
    createRetrofit(getOkHttpClient().newBuilder().apply {
        cache(
            Cache(
                File(
                    CacheManager.getDirPath("network")
                ), 10485760L // 10 MB
            )
        )
        // As a network interceptor, this runs between OkHttp's cache and the network, where it
        // sees responses before they are stored.
        networkInterceptors().add(ForceCacheInterceptor())
    }.build())
}

private val okHttpClientLazy = lazy {
    val config = NetworkConfig.getInstance()
    val okHttpClientBuilder = config.okHttpClient.newBuilder()
    with(okHttpClientBuilder) {
        interceptors().add(SocialLivePathInterceptor())
        interceptors().addAll(AntiCheatConfig.getInterceptors())
        interceptors().add(PathRewriteInterceptor())
        interceptors().add(GorillaInterceptor(AppServiceConfig))
        // After both index-0 inserts, the order is: Mock (debuggable builds only), Header, the
        // config client's own interceptors, SocialLive, AntiCheat's list, PathRewrite, then
        // Gorilla. This puts SocialLive's rewrite ahead of PathRewrite's lookup.
        interceptors().add(0, HeaderInterceptor)
        if (AppUtils.isDebuggable()) {
            interceptors().add(0, MockInterceptor(AppContext.getApplication()))
        }
    }
    okHttpClientBuilder.build()
}

fun createSerializer(): BodyParser {
    return StringBodyParser()
}

/**
 * 错误拦截器
 */
fun createErrorHandler(): ErrorResponseHandler {
    return object : ErrorResponseHandler {

        /**
         * Code 301 opens the passive login flow, using KRouter's main context when one is set and
         * the application otherwise. Every other business error code is ignored here.
         */
        override fun onBizError(apiResult: ApiResult<*>, json: String) {
            var activity = KRouter.mainContext
            if (activity == null) {
                activity = AppContext.getApplication()
            }
            //未登录
            if (apiResult.code == 301) {
                ServiceLocator.getService(ILoginService::class.java).openLoginPassive(
                    activity,
                    true
                )
            }
        }
    }
}

/**
 * 获取默认的okhttp client.
 */
private fun getOkHttpClient(): OkHttpClient {
    return okHttpClientLazy.value
}

/**
 * 获取默认的Debug版本包Retrofit.
 */
fun getDebugRetrofit(): Retrofit {
    return debugRetrofitLazy.value
}


/**
 * 获取默认的编译类型是Release的Retrofit.
 */
fun getReleaseRetrofit(): Retrofit {
    return releaseRetrofitLazy.value
}

object RetrofitFactory {
    /**
     * 创建Retrofit Service.
     */
    fun <T> createService(retrofit: Retrofit, clazz: Class<T>): T {
        return try {
            // Any Throwable from QuickRetrofit falls back to Retrofit's own proxy, so a failure
            // there still yields a service.
            quickRetrofit.create(retrofit, clazz)
        } catch (t: Throwable) {
            retrofit.create(clazz)
        }
    }

    fun getQuickRetrofit(): QuickRetrofit {
        return quickRetrofit
    }

    @JvmStatic
    fun getRetrofit(): Retrofit {
        val apiHttpsEnabled = HttpsSettings.isApiHttpsEnabled()
        // Only debuggable builds with API HTTPS off take the debug path, which builds a new
        // Retrofit on each call with the current apiUrl. Otherwise callers get the cached release
        // instance, whose base URL was fixed when it was first built.
        return if (AppUtils.isDebuggable() && !apiHttpsEnabled) {
            getDebugRetrofit().newBuilder().baseUrl(DomainConfig.getInstance().apiUrl).build()
        } else {
            getReleaseRetrofit()
        }
    }
}

/**
 * 创建Retrofit.
 */
private fun createRetrofit(httpClient: OkHttpClient): Retrofit {
    val builder = Retrofit.Builder()
    // This is read once per build, so a lazily held Retrofit keeps the apiUrl it had at creation.
    val serverUrl: String = DomainConfig.getInstance().apiUrl
    with(builder) {
        baseUrl(serverUrl)
        // Retrofit asks converter factories in this order and uses the first one that accepts the
        // type, so the scalars converter comes last.
        addConverterFactory(
            ResponseConverterFactory(
                createSerializer(),
                createErrorHandler()
            )
        )
        addConverterFactory(
            MoshiResponseConverterFactory(
                createSerializer(),
                RetrofitProvider.getMoshi(),
                createErrorHandler()
            )
        )
        addConverterFactory(ScalarsConverterFactory.create())
        addCallAdapterFactory(ApiCallAdapterFactory())
        addCallAdapterFactory(ResultCallAdapterFactory())
        client(httpClient)
    }
    val retrofit = builder.build()
    NetLog.debug("RELEASE RETROFIT INIT")
    return retrofit
}
