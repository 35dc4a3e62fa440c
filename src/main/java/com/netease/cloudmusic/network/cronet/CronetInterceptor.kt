/*
 * Intercepts OkHttp calls and runs eligible ones through Cronet, falling back to the rest of the
 * chain when Cronet fails. intercept asks CronetHelper.shouldUseCronet. If the answer is no, it
 * only adds marker headers and proceeds. If yes, executeCronet mirrors the method, headers,
 * cookies and body into a Cronet UrlRequest, then blocks until response headers or an error
 * arrive. Results come back through single-slot arrays filled by callbacks on another thread. A
 * success stores response cookies and returns a Response whose body is still streaming. A
 * cancellation is rethrown, and any other failure is retried with OkHttp through fallbackToOkHttp,
 * which also feeds the shared failure count.
 */
package com.netease.cloudmusic.network.cronet

import android.annotation.SuppressLint
import android.os.Looper
import android.util.Log
import app.ServiceFacade
import com.netease.cloudmusic.core.ISession
import com.netease.cloudmusic.core.statistic.IStatistic
import com.netease.cloudmusic.network.deteck.monitor.HttpRecord
import com.netease.mam.agent.http.okhttp3.MamAbstractEventListener
import detect.http.NetworkDetector
import diagnose.SignalQuality
import java.io.IOException
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import okhttp3.EventListener
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.connection.RealCall
import okhttp3.internal.http.receiveHeaders
import okhttp3.internal.toHostHeader
import okio.Buffer
import okio.BufferedSource
import org.chromium.net.CronetException
import org.chromium.net.NetworkException
import org.chromium.net.UploadDataProviders
import org.chromium.net.UrlRequest
import org.chromium.net.UrlResponseInfo
import proxy.config.ProxyConfigLoader
import net.rentarex.APIRequest
import net.rentarex.BaseRequest
import calllistener.StatisticsListener
import app.util4.AppUtils
import task.CancelableTask

class CronetInterceptor : Interceptor {
    @SuppressLint("IllegalNamingError")
    private val TAG = "CronetInterceptor"
    /**
     * Read once at construction. It gates only the logInfo and logError output.
     */
    private var debugEnabled = AppUtils.isDebuggable()

    /**
     * @param baseCustomMark base mark
     * @param customMark need add myself mark
     */
    private fun appendCustomMark(baseCustomMark: Headers, customMark: String): Headers {
        val headers: Headers
        // Accumulates markers in one header value. Example: an existing "quic" plus "cronet" gives
        // "quic,cronet". A missing or empty value gives just "cronet". The input Headers are not
        // changed; a rebuilt copy is returned.
        val cronetCustomMark = baseCustomMark["X-MAM-CustomMark"]
        headers = if (cronetCustomMark != null && cronetCustomMark.isNotEmpty()) {
            baseCustomMark.newBuilder().set("X-MAM-CustomMark", "$cronetCustomMark,$customMark").build()
        } else {
            baseCustomMark.newBuilder().set("X-MAM-CustomMark", customMark).build()
        }
        return headers
    }

    /**
     * With QUIC open the marks end "quic,cronet". executeCronet passes the output of
     * addFreeflowMark, so a result such as "freeflow_unicom,quic,cronet" is possible.
     */
    private fun addAdapterMarks(request: Request): Headers {
        var headers: Headers = request.headers
        if (CronetGate.isQuicOpen()) {
            headers = appendCustomMark(headers, "quic")
        }
        return appendCustomMark(headers, "cronet")
    }

    private fun addFreeflowMark(request: Request): Request {
        var headers: Headers = request.headers
        // Only proxy status 11 or 12 adds a carrier mark. Sp types 0 to 4 each map to one mark;
        // any other value leaves the headers unchanged.
        if (listOf(12, 11).contains(ProxyConfigLoader.getStatus())) {
            when (ProxyConfigLoader.getSpTypeIfValid()) {
                0 -> headers = appendCustomMark(headers, "freeflow_telecom")
                1 -> headers = appendCustomMark(headers, "freeflow_unicom")
                2 -> headers = appendCustomMark(headers, "freeflow_mobile")
                3 -> headers = appendCustomMark(headers, "freeflow_telecom_redcard")
                4 -> headers = appendCustomMark(headers, "freeflow_unicom_whitegoldcard")
                else -> {
                }
            }
        }

        return request.newBuilder().headers(headers).build()
    }

    private fun addOkhttpMark(request: Request): Request {
        val headers: Headers = request.headers
        val newHeaders = appendCustomMark(headers, "okhttp")
        return request.newBuilder().headers(newHeaders).build()
    }

    /**
     * Needed because executeCronet blocks on a latch until Cronet answers. The check throws only
     * in debuggable builds; release builds skip it.
     */
    private fun checkNotOnMainThread() {
        if (AppUtils.isDebuggable()) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw RuntimeException("网络请求不得在主线执行！")
            }
        }
    }

    /**
     * Copies every value of every Cronet header into the OkHttp response. Content-Type defaults to
     * an empty string.
     */
    private fun buildResponse(responseInfo: UrlResponseInfo, bodySource: BufferedSource, okRequest: Request): Response {
        val responseBuilder: Response.Builder = Response.Builder()
        responseBuilder.code(responseInfo.httpStatusCode)
        val headers: MutableMap<String, List<String>> = responseInfo.allHeaders
        for (key in headers.keys) {
            val values: List<String> = headers[key]!!
            for (value in values) {
                responseBuilder.addHeader(key, value)
            }
        }
        val contentType = getHeaderValue(headers, "Content-Type") ?: ""
        val contentLength = getHeaderValue(headers, "Content-Length")?.toLong() ?: -1
        val responseContentEncoding: String? = getHeaderValue(headers, "Content-Encoding")

        // an encoded body's length is unknown after decoding
        val lengthKnown = (responseContentEncoding ?: "").isNotEmpty()
        // Example: Content-Encoding gzip with Content-Length 512 gives -1. No encoding gives 512.
        // A missing Content-Length gives -1. A non-numeric Content-Length throws
        // NumberFormatException from toLong.
        val length = if (lengthKnown) -1 else contentLength
        val body: ResponseBody = CronetResponseBody(
                contentType, length,
                bodySource,
                null
        )
        responseBuilder.body(body)
        responseBuilder.request(okRequest)
        responseBuilder.protocol(parseProtocol(responseInfo.negotiatedProtocol))
        responseBuilder.message(responseInfo.httpStatusText)
        return responseBuilder.build()
    }

    private fun logError(message: String) {
        if (debugEnabled) {
            Log.e(TAG, message)
        }
    }

    private fun logInfo(message: String) {
        if (debugEnabled) {
            Log.i(TAG, message)
        }
    }

    /**
     * Copies the headers into a case-insensitive TreeMap, so "content-type" and "Content-Type"
     * both match. An absent key or an empty value list gives null; otherwise only the first value
     * is returned.
     */
    private fun getHeaderValue(headers: Map<String, List<String>>, key: String): String? {
        val treeMap = TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER)
        treeMap.putAll(headers)
        val value = treeMap[key]
        return if (value == null || value.isEmpty()) {
            null
        } else {
            value[0]
        }
    }

    /**
     * The order of checks matters: "quic" is tested first. Examples: "h2" gives HTTP_2, and null
     * gives HTTP_1_1. "h3" also gives HTTP_1_1, because it contains none of the tested substrings.
     */
    private fun parseProtocol(protocol: String?): Protocol {
        val proto = protocol?.lowercase(Locale.getDefault()) ?: ""
        return when {
            (proto.contains("quic")) -> {
                Protocol.QUIC
            }
            proto.contains("spdy") -> {
                Protocol.HTTP_2
            }
            proto.contains("h2") -> {
                Protocol.HTTP_2
            }
            else -> Protocol.HTTP_1_1
        }
    }

    private fun logDevBi(url: String, code: Int, cronetCode: Int, message: String) {
        ServiceFacade.getService(IStatistic::class.java)?.logDevBI(url,
                "code", code,
                "cronetCode", cronetCode,
                "message", message
        )
    }

    /**
     * A null exception reports nothing. A NetworkException reports its error code and its internal
     * Cronet code; any other exception reports 0 and 0.
     */
    private fun reportException(url: String, exception: Exception?) {
        exception?.run {
            if (this is NetworkException) {
                logDevBi(url, this.errorCode, this.cronetInternalErrorCode, "${this.message}")
            } else {
                logDevBi(url, 0, 0, "${this.message}")
            }
        }
    }

    /**
     * Callbacks run on the executor thread, so they write the outcome into result[0] or
     * exception[0] and release the latch. The caller reads both slots after this method returns.
     */
    private fun executeCronet(chain: Interceptor.Chain, request: Request, call: RealCall,
                              eventListener: EventListener?, netDataBean: NetworkStatisticsHelper.NetDataBean,
                              result: Array<Response?>, exception: Array<Exception?>) {
        checkNotOnMainThread()
        // Starts from empty headers and receives exactly the headers sent to Cronet. The Response
        // built at headers time therefore carries the request as actually sent.
        val requestBuilder = request.newBuilder().headers(Headers.Builder().build())
        val url = request.url.toString()
        // Cronet's callbacks for this request run one at a time on their own thread.
        val executor = Executors.newSingleThreadExecutor()
        // Released by whichever comes first: headers ready, a failure, or a NetworkException
        // thrown while starting. Further countDown calls have no effect.
        val latch: CountDownLatch = CountDownLatch(1)
        val urlRequestBuilder: UrlRequest.Builder = CronetManager.getInstance().engine.newUrlRequestBuilder(url, object : CronetEventListener(
                call, request, eventListener) {
            override fun onResponseHeadersReady(info: UrlResponseInfo) {
                // The Response is published as soon as headers arrive, so intercept can return
                // before the body is fully read.
                val response: Response = this@CronetInterceptor.buildResponse(info, body(), requestBuilder.build())
                result[0] = response
                NetworkStatisticsHelper.getInstance().onResponse(netDataBean, response)
                latch.countDown()
            }

            override fun notifyFinished(error: CronetException, info: UrlResponseInfo?) {
                exception[0] = error
                latch.countDown()
                // shutdown lets queued tasks finish but accepts no new ones, so the executor stays
                // usable until the remaining callbacks have run.
                executor.shutdown()
            }

            override fun onSucceeded(urlRequest: UrlRequest, info: UrlResponseInfo) {
                super.onSucceeded(urlRequest, info)
                NetworkStatisticsHelper.getInstance().onRequestSuccess(netDataBean)
                executor.shutdown()
            }
        }, executor)

        urlRequestBuilder.setHttpMethod(request.method)

        // Freeflow marks are added before adapter marks, so the order in X-MAM-CustomMark is
        // carrier, then quic, then cronet.
        val requestHeaders: Headers = addAdapterMarks(addFreeflowMark(request))
        for ((name, value) in requestHeaders) {
            urlRequestBuilder.addHeader(name, value)
            requestBuilder.addHeader(name, value)
        }
        // Host and Connection are added only when the request lacks them. Both builders get the
        // same values so the mirror stays exact.
        if (request.header("Host") == null) {
            urlRequestBuilder.addHeader("Host", request.url.toHostHeader(false))
            requestBuilder.addHeader("Host", request.url.toHostHeader(false))
        }
        if (request.header("Connection") == null) {
            urlRequestBuilder.addHeader("Connection", "Keep-Alive")
            requestBuilder.addHeader("Connection", "Keep-Alive")
        }
        // Cookies come from OkHttp's own cookie jar, so Cronet sends the same cookies OkHttp would
        // have sent. They go as one joined Cookie header.
        val cookies = call.client.cookieJar.loadForRequest(request.url)
        if (cookies.isNotEmpty()) {
            urlRequestBuilder.addHeader("Cookie", CronetHelper.joinCookies(cookies))
            ServiceFacade.getService(ISession::class.java)?.strUserId
            requestBuilder.addHeader("Cookie", CronetHelper.joinCookies(cookies))
        }

        // The request's Cronet options, its timeouts and its CDN marks have no counterpart on the
        // public UrlRequest.Builder; Cronet applies its own defaults.
        val requestTag: Any? = request.tag()
        // The whole body is buffered and sent as its raw bytes. An empty result sends no upload
        // data.
        if (request.body != null) {
            val requestBody = request.body!!
            val mediaType = requestBody.contentType()
            if (mediaType != null) {
                urlRequestBuilder.addHeader("Content-Type", mediaType.toString())
            }

            val contentLength = requestBody.contentLength()
            // A length of -1 means unknown, so the request is marked as chunked instead.
            if (contentLength != (-1).toLong()) {
                urlRequestBuilder.addHeader("Content-Length", contentLength.toString())
            } else {
                urlRequestBuilder.addHeader("Transfer-Encoding", "chunked")
            }
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            val bytes = buffer.readByteArray()
            // An empty body sends no upload data. text/plain is added only when there are bytes
            // and no media type.
            if (bytes.isNotEmpty()) {
                if (mediaType == null) {
                    urlRequestBuilder.addHeader("Content-Type", "text/plain")
                }
                urlRequestBuilder.setUploadDataProvider(UploadDataProviders.create(bytes), executor)
            }
        }

        try {
            val request = urlRequestBuilder.build()
            (requestTag as? BaseRequest<*>)?.setTask(CancelableTask { request.cancel() })
            request.start()
        } catch (e: NetworkException) {
            e.printStackTrace()
            exception[0] = e
            if (eventListener != null) {
                eventListener.callFailed(call, e)
            }
            latch.countDown()
        } catch (e: Exception) {
            e.printStackTrace()
            throw IOException(e)
        }
        // No timeout here; this waits until the latch is counted down.
        latch.await()
    }

    /**
     * Proceeds with the request that has no Cronet marks. Only non-retryable failures increment
     * failureCount. Example: in a release build the fifth such failure logs a permanent downgrade.
     * A failure of the fallback itself is logged and rethrown.
     */
    private fun fallbackToOkHttp(chain: Interceptor.Chain, request: Request, isRetryable: Boolean, exception: Array<Exception?>): Response {
        try {
            val okResposne = chain.proceed(request)
            if (!isRetryable) {
                CronetHelper.failureCount.getAndIncrement()
                if (CronetHelper.isDowngradedForever()) {
                    reportException("cronet_downgrade_forever", exception[0])
                    logError("cronet downgrade to okhttp forever")
                } else {
                    reportException("cronet_downgrade", exception[0])
                    logError("add cronet downgrade count:" + CronetHelper.failureCount.get() + ",exception:" + exception[0]?.javaClass?.simpleName + ":" + exception[0]?.message)
                }
            }
            logInfo("retry with okhttp success! url:" + request.url + "isRetryable：" + isRetryable)
            return okResposne
        } catch (e1: Exception) {
            e1.printStackTrace()
            logError("retry with okhttp error:" + e1.javaClass.simpleName + ":" + e1.message)
            throw e1
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // The same bean is handed to a StatisticsListener, so both listener and interceptor record
        // into one object.
        val callTag = NetworkStatisticsHelper.NetDataBean()
        var request = chain.request()
        val call = chain.call() as RealCall
        val eventListener: EventListener? = CronetHelper.unwrapEventListener(call)
        if (eventListener is StatisticsListener) {
            eventListener.setNetDataBean(callTag)
        }
        // OkHttp path: the freeflow mark is added first, then "okhttp", before proceeding.
        if (!CronetHelper.shouldUseCronet(request)) {
            NetworkStatisticsHelper.getInstance().onRequest(callTag, request)
            request = addOkhttpMark(addFreeflowMark(request))
            val response = chain.proceed(request)
            NetworkStatisticsHelper.getInstance().onResponse(callTag, response)
            return response
        }

        // Reads the raw listener, not the unwrapped one. A MamAbstractEventListener gets
        // unbindCall before Cronet runs.
        val listener = CronetHelper.getEventListener(call)
        if (listener is MamAbstractEventListener) {
            listener.unbindCall(call)
        }
        NetworkStatisticsHelper.getInstance().onRequest(callTag, request)
        val result = arrayOfNulls<Response>(1)
        val exception = arrayOfNulls<Exception>(1)
        executeCronet(chain, request, call, eventListener, callTag, result, exception)
        // On success, cookies from the response headers are saved to the jar. An API request is
        // recorded as a success with NetworkDetector only while the network is available.
        result[0]?.run {
            call.client.cookieJar.receiveHeaders(request.url, headers)
            if (CronetHelper.isApiRequest(request) && SignalQuality.isNetworkAvailable()) {
                NetworkDetector.addRecord(HttpRecord(request.url.toString(), request.url.host, null, true))
            }
            return result[0]!!
        }

        var isRetryable = false
        if (exception[0] != null) {
            exception[0]!!.printStackTrace()
            // A CanceledException is rethrown and never falls back. A NetworkException's
            // immediatelyRetryable decides whether the fallback counts as a failure. Internal code
            // -106 is left out of the detector record.
            when (exception[0]) {
                is CanceledException -> {
                    throw (exception[0] as CanceledException)
                }
                is NetworkException -> {
                    isRetryable = (exception[0] as NetworkException).immediatelyRetryable()
                    if (CronetHelper.isApiRequest(request) && SignalQuality.isNetworkAvailable() &&
                            (exception[0] as NetworkException).cronetInternalErrorCode != -106) {
                        NetworkDetector.addRecord(HttpRecord(request.url.toString(), request.url.host, exception[0], false))
                    }
                }
                else -> {
                }
            }
        }

        // Neither headers nor an error arrived. The request still falls back with isRetryable
        // false, so it counts toward the downgrade.
        if (result[0] == null && exception[0] == null) {
            logError("url error:" + request.url)
        }

        return fallbackToOkHttp(chain, request, isRetryable, exception)
    }
}
