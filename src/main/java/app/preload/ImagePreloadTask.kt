/*
 * Preloads the images whose URLs come from a request's params. onReceive takes the params gathered
 * from upstream tasks and skips the work if the request says none is needed. Otherwise it starts
 * one image load per http URL in parallel and waits for all of them. Each load records its
 * request, and then a 200 or 500 result, in the shared cache under a key built from the URL and
 * the params.
 */
package app.preload

import android.graphics.drawable.Drawable
import android.net.Uri
import app.AppContext
import image.ImageLoader
import image.ImageRequest2
import image.ImageRequestListener
import app.logging2.PreloadLogger
import app.preload3.PreloadCache
import app.thread.UrlUtils
import com.netease.cloudmusic.live.api.preload.meta.PreloadRequest
import com.netease.cloudmusic.live.api.preload.meta.PreloadResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ImagePreloadTask(
    appName: String,
    identifier: String,
    id: String, // 任务ID
    request: PreloadRequest,
    scope: CoroutineScope,
    cache: PreloadCache,
) : MapPreloadTask(appName, identifier, id, request, scope,cache) {

    private fun addImageParams(key: String, url: String): String {
        val config = this.request.options?.get(key)
        val imageSize = config?.toSize()
        if (imageSize == null || config?.keepProtocol == true) return url

        val uri = Uri.parse(url)
        val builder = uri.buildUpon()
        if (uri.getQueryParameter("imageView").isNullOrEmpty()) {
            builder.appendQueryParameter("imageView", "1")
        }
        if (uri.getQueryParameter("type").isNullOrEmpty()) {
            builder.appendQueryParameter("type", "webp")
        }
        if (uri.getQueryParameter("thumbnail").isNullOrEmpty()) {
            builder.appendQueryParameter("thumbnail", "${imageSize.width}x${imageSize.height}")
        }
        return builder.toString()
    }

    private suspend fun requestImage(url: String): String {
        // The key covers the URL plus the request and upstream params, so the same URL with
        // different params gets separate cache entries.
        val idKey = UrlUtils.buildUrlKey(url, this.request.params?.toMap(), extraParams())
        PreloadLogger.log("${identifier} ${idKey} start request")
        cache.saveRequest(identifier, idKey, request)
        // Turns the listener callbacks into a suspend call that returns the URL or throws, after
        // the result is cached in either case.
        return suspendCancellableCoroutine { continuation ->
            val imageRequestListener = object : ImageRequestListener(AppContext.getInstance()) {
                override fun onLoadFailed(request: ImageRequest2?, ex: Throwable?) {
                    this@ImagePreloadTask.request.requestEndTime = System.currentTimeMillis()
                    val result = PreloadResult(url, 500, "{ \"code\": 500 }", emptyMap())
                    cache.saveResult(appName, identifier, idKey, result, this@ImagePreloadTask.request)

                    // A null exception from the loader is replaced, so the caller always gets a
                    // Throwable.
                    continuation.resumeWithException(ex ?: java.lang.Exception("Image load failed: $url"))
                }

             override fun onLoadSuccess(request: ImageRequest2, drawable: Drawable?) {
                 this@ImagePreloadTask.request.requestEndTime = System.currentTimeMillis()
                val result = PreloadResult(url, 200, "{ \"code\": 200 }", emptyMap())
                cache.saveResult(appName, identifier, idKey, result, this@ImagePreloadTask.request)

                continuation.resume(url)
                }
            }


            ImageLoader.getInstance().load(
                ImageRequest2
                    .create(7)
                    .setUrl(url)
                    .setListener(imageRequestListener)
            )
        }
    }

    /**
     * Returns a mail only when the request is skipped, and null after running the loads.
     */
    override suspend fun onReceive(mail: PreloadMessage?): PreloadMessage? {
        val extraParams = this.extraParams()
        request.requestStartTime = System.currentTimeMillis()
        // A skipped task still passes the upstream params on to the tasks after it.
        if(!this.request.needExecute(extraParams)){
            PreloadLogger.log("${identifier} $extraParams no need to execute")
            return PreloadMessage(taskId = this.id, params = extraParams)
        }
        val params = this.request.params?.execute(extraParams) ?: emptyMap()
        runCatching {
            val result = params.keys
                .map { it to params[it] }
                .mapNotNull {
                    val url = it.second
                    if (url?.isNotEmpty() == true && UrlUtils.run { url.isHttp() }) {
                        val imageUrl = addImageParams(it.first, url)
                        // Each load has its own runCatching, so a failed image gives a failed
                        // Result instead of throwing from await.
                        scope.async { runCatching { requestImage(imageUrl) }}
                    } else {
                        PreloadLogger.log("$identifier ${it.first} url is empty or not http")
                        null
                    }
            }
            result.forEach { it.await() }
        }
        return null
    }
}
