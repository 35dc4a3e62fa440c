/*
 * Serves WebView GET requests marked clientCache=true from an OkHttp disk cache.
 * shouldInterceptRequest filters each request, and buildResponse picks a fallback mime type and a
 * max-age. fetchCachedResource then runs the call synchronously through a client from
 * buildRetrofit, which carries the shared cache and two network interceptors. The body stream is
 * wrapped in a WebResourceResponse with open CORS headers, and any failed step yields null, so no
 * response is supplied.
 */
package app.ixvevex

import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.network.INetworkService
import com.netease.cloudmusic.network.IRetrofitService

import app.ServiceFacade
import app.AppContext
import app.log2.DebugLog
import app.util4.AppUtils
import app.filter.WebAppLogger
import webcache2.CacheMatchListener

import java.io.File
import java.io.InputStream
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.runBlocking

import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.OkHttpClient

import retrofit2.ForceCacheInterceptor
import retrofit2.Retrofit

class IxveVex(private val appKey: String, private val networkCenterKey: String) {
    /**
     * Each setting is read once, on first use, under warp#warpClientCache, and the literal
     * fallback also applies when no config service exists: cacheSize falls back to 100 × 1024 ×
     * 1024 = 104857600 bytes and defaultMaxAge to 86400 seconds.
     */
    private val cacheEnabled by lazy { ServiceFacade.getService(ICustomConfig::class.java)?.getAppCustomConfig(appKey, true, "warp#warpClientCache", "enable") ?: true }
    private val cacheSize by lazy { ServiceFacade.getService(ICustomConfig::class.java)?.getAppCustomConfig(appKey, 100L * 1024 * 1024, "warp#warpClientCache", "cacheSize") ?: (100L * 1024 * 1024) }
    private val defaultMaxAge by lazy { ServiceFacade.getService(ICustomConfig::class.java)?.getAppCustomConfig(appKey, 86400, "warp#warpClientCache", "defaultMaxAge") ?: 86400 }
    private val defaultMimeType by lazy { ServiceFacade.getService(ICustomConfig::class.java)?.getAppCustomConfig(appKey, "application/octet-stream", "warp#warpClientCache", "defaultMineType") ?: "application/octet-stream" }

    /**
     * Every instance resolves the same path, so all of them share one directory.
     */
    private fun getCacheDirectory(): File {
        val cacheDir = AppContext.getContext().cacheDir.absolutePath + File.separator + "IxveVex"
        val lDir = File(cacheDir)
        if (!lDir.exists()) {
            lDir.mkdirs()
        }
        return lDir
    }

    /**
     * Blocks the calling thread until OkHttp answers from cache or network, then returns the body
     * stream, Content-Length and Content-Type, or null on a failed response or any thrown
     * exception.
     */
    private fun fetchCachedResource(request: WebResourceRequest, maxAgeSeconds: Int): Triple<InputStream?, String?, String?>? = runBlocking {
        val startTime = System.currentTimeMillis()
        DebugLog.logDebug("ixvevex", "ixvevex start ${request.method} ${request.url} ${request.requestHeaders} ${request.isForMainFrame} ${request.hasGesture()}")
        val retrofit = buildRetrofit()
        val service = retrofit?.create(CacheService::class.java)
        // Range headers are dropped so the whole resource can be cached
        val requestHeaders = mutableMapOf<String, String>()
        request.requestHeaders?.forEach {
            if(it.key != "Range") {
                requestHeaders[it.key] = it.value
            }
        }
        runCatching {
            // The tag reaches CacheControlInterceptor, which replaces the response's Cache-Control
            // with this value, so maxAge 3600 yields max-age=3600 and the entry stays fresh for an
            // hour.
            val call = service?.fetchResponse(request.url.toString(), requestHeaders, CacheControl.Builder().maxAge(maxAgeSeconds, TimeUnit.SECONDS).build())
            val response = call?.execute()
            if(AppUtils.isDebuggable()) {
                response?.raw()?.cacheResponse?.let {
                    DebugLog.logDebug("ixvevex", "ixvevex cacheResponse ${it.code} ${request.url}")
                }
            }

            if(AppUtils.isDebuggable()) {
                response?.raw()?.networkResponse?.let {
                    DebugLog.logDebug("ixvevex", "ixvevex networkResponse ${it.code} ${request.url}")
                }
            }

            // A non-2xx code returns null without logging or reporting a match.
            if(response == null || !response.isSuccessful) {
                return@runCatching null
            }

            WebAppLogger.logger.log("clientCache", "clientCache") {
                this["url"] = request.url.toString()
                this["costTime"] = (System.currentTimeMillis() - startTime).toString()
                this["cacheResponse"] = response.raw().cacheResponse?.code.toString()
                this["networkResponse"] = response.raw().networkResponse?.code.toString()
            }

            // Only a cached response with code 200 counts as a hit.
            ServiceFacade.getService(CacheMatchListener::class.java)?.onMatchResult(request.url.toString(), response.raw().cacheResponse?.code == 200)
            // The body stream is left open here, and whoever receives the triple must read and
            // close it.
            Triple(
                response.body()?.byteStream(),
                response.headers()["Content-Length"],
                response.headers()["Content-Type"]
            )
        }.getOrNull()
    }

    /**
     * Returns null when the URL has no extension the platform knows.
     */
    private fun getMimeType(url: String) = MimeTypeMap.getSingleton()
        .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url))

    companion object {
        // One cache for the process: each page has its own IxveVex, and the directory is shared.
        private var diskCache: Cache? = null
    }

    private fun buildRetrofit(): Retrofit? {
        ServiceFacade.getService(INetworkService::class.java) ?: return null
        // Starts from the Retrofit registered under networkCenterKey, else the network service's
        // apiRetrofit, and newBuilder copies it, so the shared instance keeps its own client.
        return with((ServiceFacade.getService(IRetrofitService::class.java)?.get(networkCenterKey) ?: ServiceFacade.getService(INetworkService::class.java).let{ it.apiRetrofit }).newBuilder()) {
            val builder: OkHttpClient.Builder = ServiceFacade.getService(INetworkService::class.java).let {
                it.okHttpClient.newBuilder()
            }
            // Locking on the companion means concurrent first calls create just one Cache, so only
            // one object manages the directory.
            builder.cache(synchronized(IxveVex) { diskCache ?: Cache(getCacheDirectory(), cacheSize).also { diskCache = it } })
            // As network interceptors they rewrite responses before OkHttp stores them, so entries
            // are cached under the rewritten headers.
            builder.networkInterceptors().addAll(listOf(
                ForceCacheInterceptor(),
                CacheControlInterceptor())
            )
            client(builder.build())
            build()
        }
    }

    private fun buildResponse(
        request: WebResourceRequest,
        mimeType: String?,
    ): WebResourceResponse? {
        var realMimeType = mimeType
        // An empty configured fallback ends with null, so the request is not intercepted.
        if(realMimeType.isNullOrEmpty()) {
            realMimeType = defaultMimeType
            if(realMimeType.isEmpty()) {
                return null
            }
        }
        var maxAgeSeconds = defaultMaxAge
        // getQueryParameter throws on non-hierarchical URIs, hence the guard; ?maxAge=600 gives
        // 600, while a missing or non-numeric value keeps defaultMaxAge.
        runCatching {
            maxAgeSeconds = request.url.getQueryParameter("maxAge")?.toIntOrNull() ?: defaultMaxAge
        }

        val cacheResponse = fetchCachedResource(request, maxAgeSeconds) ?: return null
        val inputStream = cacheResponse.first ?: return null
        val finalMimeType = cacheResponse.third ?: realMimeType.toString()
        return WebResourceResponse(finalMimeType, "UTF-8", inputStream).apply {
            responseHeaders = mutableMapOf(
                "Access-Control-Allow-Origin" to "*",
                "Access-Control-Allow-Methods" to "*",
                "Access-Control-Expose-Headers" to "*",
                "Content-Length" to cacheResponse.second.toString(),
                "Content-Type" to finalMimeType
            )
        }
    }

    /**
     * Only enabled GET requests (matched case-insensitively) whose URL contains the literal
     * substring clientCache=true are handled, e.g. a.js?clientCache=true&maxAge=60, and all others
     * get null.
     */
    fun shouldInterceptRequest(request: WebResourceRequest): WebResourceResponse? {
        if(!cacheEnabled) return null
        if(!request.method.equals("GET", true)) return null
        if(!request.url.toString().contains("clientCache=true")) return null
        return buildResponse(request, getMimeType(request.url.toString()))
    }
}
