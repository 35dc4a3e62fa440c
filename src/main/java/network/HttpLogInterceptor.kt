/*
 * Logs each HTTP request and its response as JSON records built with the shared Moshi instance and
 * passed to an optional LogCallback. intercept does nothing extra when the level is NONE or the
 * filter excludes the url. Otherwise it writes a request record, proceeds, times the call and
 * writes response records. Request header sets are deduplicated in headersMapping: a request
 * record carries only their index, each new set is logged once, and the whole table is logged
 * again periodically. Printable response bodies are read for logging, then the response is rebuilt
 * so the caller can still read them.
 */
package network

import android.os.Process
import com.netease.cloudmusic.network.utils.ErrorLogRecord
import com.netease.cloudmusic.network.utils.HeadersMappingRecord
import com.netease.cloudmusic.network.utils.LogRecordBasic
import com.netease.cloudmusic.network.utils.RequestBasic
import com.netease.cloudmusic.network.utils.RequestLogRecord
import com.netease.cloudmusic.network.utils.ResponseBasic
import com.netease.cloudmusic.network.utils.ResponseLogRecord
import com.squareup.moshi.Types
import network2.LogCallback
import network2.NetworkLogUtils
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import okhttp3.Connection
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.internal.http.promisesBody
import okio.Buffer

/**
 * 日志拦截器
 * 默认 LogLevel 为 NONE ，不参与日志记录 ;通过 setLevel 设置应用场景
 */
class HttpLogInterceptor : Interceptor {

    /**
     * 日志记录接口,日志分支机制需要自行实现
     */
    private var logger: LogCallback? = null
    /**
     * 过滤器
     */
    private var filter: UrlFilter? = null

    /**
     * UTF8 is the fallback charset for request bodies whose content type names none, and
     * CHARSET_UTF8 exposes that same instance.
     */
    companion object {

        /**
         * UTF编码格式
         */
        private val UTF8 = Charset.forName("UTF-8")

        /**
         * UTF编码格式
         */
        val CHARSET_UTF8: Charset get() = UTF8
    }

    /**
     * request 和 response 拦截日志输出，统一http请求打印关键字，用于检索
     */
    private val HTTP_LOG = "CloudMusic_Http"

    /**
     * HeadersMapping 计数，计数次数达上限才会重写打印
     */
    private var mappingCounter = 0

    /**
     * HeadersMapping 计数上限
     */
    private val LOG_NUM_FOR_HEADERS_MAPPING = 100

    /**
     * 拦截log输出方式
     */
    @Volatile
    private var level: LogLevel = LogLevel.NONE

    /**
     * Headers字符串与索引映射（去重）
     */
    private val headersMapping: ArrayList<String> = arrayListOf()

    /**
     * 日志级别，默认不输出
     */
    enum class LogLevel {
        // Only NONE is checked in this class; BASIC, HEADERS and BODY all give the same request,
        // header and body logging.
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    /**
     * @return true 表示可以读取 body 字串
     */
    private fun isPrintableType(mediaType: MediaType?): Boolean {
        if (mediaType == null) {
            return false
        }
        if (mediaType.type != null && mediaType.type == "text") {
            return true
        }
        val subtype = mediaType.subtype
        if (subtype != null) {
            val tmp = subtype.lowercase()
            if (tmp.contains("x-www-form-urlencoded") ||
                tmp.contains("json") ||
                tmp.contains("xml") ||
                tmp.contains("html")
            ) {
                return true
            }
        }
        return false
    }

    /**
     * 打印请求及响应信息到日志
     */
    private fun logMessage(message: String?) {
        // Empty messages are dropped, and nothing is written while no logger is set; logError is
        // the only caller.
        if (!message.isNullOrEmpty()) {
            logger?.log(HTTP_LOG, message)
        }
    }

    private fun logError(
        requestId: String,
        request: Request,
        e: Exception
    ) {
        // Error records carry only code 3, the request id and url, and the exception's toString,
        // so no stack trace reaches the log.
        NetworkLogUtils.moshi.adapter(
            ErrorLogRecord::class.java
        ).toJson(
            ErrorLogRecord(
                LogRecordBasic(
                    3,
                    requestId,
                    request.url.toString()
                ),
                e.toString()
            )
        ).let {
            logMessage(it)
        }
    }

    /**
     * 记录日志
     */
    private fun logRequest(
        requestId: String,
        request: Request,
        connection: Connection?
    ) {
        // Without a connection, as for an application interceptor, the protocol is reported as
        // HTTP_1_1.
        val reqBody = request.body;
        val hasRequestBody = reqBody != null
        val protocol = connection?.protocol() ?: Protocol.HTTP_1_1

        try {
            var contentLength: String = ""
            val headersMap: MutableMap<String, String> = mutableMapOf()
            // Content-Length goes into the request info instead of the header map, so requests
            // differing only in body length share one headers entry; the name match is
            // case-sensitive, and a repeated header keeps its last value.
            request.headers.forEach {
                if (it.first == "Content-Length") {
                    contentLength = it.second
                } else {
                    headersMap[it.first] = it.second
                }
            }
            val requestBasic = LogRecordBasic(0, requestId, request.url.toString())
            val requestInfo = RequestBasic(request.method, protocol.toString(), contentLength)

            // Headers转json字符串，
            val requestHeaders = NetworkLogUtils.moshi.adapter<Map<String, String>>(
                Types.newParameterizedType(
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
            )
                .toJson(headersMap)

            // Headers在HttpLog中的索引号,对HttpLog做了记录频率限制，计数达上限时重写全部映射
            var headerId = 0
            var requestHeaderLog: HeadersMappingRecord? = null
            var shouldOutputAllHeaderLogs = true
            synchronized(headersMapping) {
                // The JSON string is the key: an identical header set reuses its index, while a
                // new set is appended, gets index size - 1 and a mapping record. Entries are only
                // ever appended, so an index stays valid for the life of this interceptor.
                if (headersMapping.contains(requestHeaders)) {
                    headerId = headersMapping.indexOf(requestHeaders)
                } else {
                    headersMapping.add(requestHeaders)
                    headerId = headersMapping.size - 1
                    requestHeaderLog = HeadersMappingRecord(
                        LogRecordBasic(
                            4,
                            requestId,
                            ""
                        ), headerId, requestHeaders
                    )
                }
                // Every logged request advances the counter, and the call that finds it at 100
                // resets it and dumps the table. Starting from 0, calls 1 to 100 raise it to 100
                // without a dump, call 101 dumps, and so does every further 101st call.
                if (mappingCounter >= LOG_NUM_FOR_HEADERS_MAPPING) {
                    mappingCounter = 0
                } else {
                    mappingCounter++
                    shouldOutputAllHeaderLogs = false
                }
            }

            // The new mapping record is written after the lock is released, so logger calls never
            // run while headersMapping is held.
            requestHeaderLog?.let {
                logger?.log(HTTP_LOG, NetworkLogUtils.moshi.adapter(HeadersMappingRecord::class.java).toJson(it))
            }
            if (shouldOutputAllHeaderLogs) {
                // The table is copied under the lock and logged outside it; every entry is tagged
                // with this request's id and its list index.
                synchronized(headersMapping) { headersMapping.toList() }.forEachIndexed { i, headers ->
                    val headersLogRecord = HeadersMappingRecord(LogRecordBasic(4, requestId, ""), i, headers)
                    logger?.log(
                        HTTP_LOG,
                        NetworkLogUtils.moshi.adapter(HeadersMappingRecord::class.java).toJson(headersLogRecord)
                    )
                }
            }

            var body = ""
            // Non-printable bodies are never read, and a printable body over 6000 characters is
            // swapped for a fixed note, the same bound used for response chunks.
            if (hasRequestBody) {
                body = if (isPrintableType(reqBody?.contentType())) {
                    readRequestBody(requestId, request)
                } else {
                    "body: maybe [file part] , too large to print , ignored!"
                }
                if (body.length > 6000) {
                    body = "request body too big, just replace with me"
                }
            }
            val requestLog = RequestLogRecord(requestBasic, requestInfo, headerId, body)

            logger?.log(HTTP_LOG, NetworkLogUtils.moshi.adapter(RequestLogRecord::class.java).toJson(requestLog))
        } catch (e: Exception) {
            // Any failure while building the request record becomes an error record, and the
            // request still proceeds.
            logError(requestId, request, e)
        }
    }


    /**
     * 记录响应
     */
    private fun logResponse(requestId: String, response: Response, tookMs: Long): Response =
        response.let {
            // The rebuilt response shares the same body, so reading it here consumes the stream
            // the caller would read; that is why a read body is rebuilt from its text below.
            val responseBody = response.newBuilder().build().body
            var readBodyStr: String? = null
            try {
                val basic = LogRecordBasic(1, requestId, response.request.url.toString())
                val responseBasic = ResponseBasic(response.code, response.message, tookMs)
                val headers: MutableMap<String, String> = mutableMapOf()
                response.headers.forEach {
                    headers[it.first] = it.second
                }
                // promisesBody is false for responses that cannot carry a body, e.g. HEAD requests
                // or 204 and 304 responses, and those are returned untouched.
                if (response.promisesBody()) {
                    if (responseBody != null) {
                        if (isPrintableType(responseBody.contentType())) {
                            // string() loads the whole body into memory before any size check, so
                            // the 180000 limit only decides what is logged, not what is read.
                            val responseBodyStr = responseBody.string()
                            readBodyStr = responseBodyStr
                            if (responseBodyStr.length > 180000) {
                                // 返回值太大，日志不打印
                                logger?.log(
                                    HTTP_LOG,
                                    NetworkLogUtils.moshi.adapter(ResponseLogRecord::class.java).toJson(
                                        ResponseLogRecord(
                                            basic, responseBasic, headers, "response too large to log, ignored!"
                                        )
                                    )
                                )
                            } else {
                                // 日志分片打印，日志单片不超过6k
                                var start = 0
                                var splitIndex = 0
                                // Chunks hold at most 6000 characters, with a running index and a
                                // flag set when the whole body exceeds 6000. For example, 13000
                                // characters give [0,6000), [6000,12000) and [12000,13000) with
                                // indexes 0 to 2; 4000 give one chunk, index 0, flag false; an
                                // empty body logs no record.
                                while (start < responseBodyStr.length) {
                                    var end = start + 6000
                                    if (end > responseBodyStr.length) {
                                        end = responseBodyStr.length
                                    }
                                    val body = responseBodyStr.substring(start, end)
                                    logger?.log(
                                        HTTP_LOG,
                                        NetworkLogUtils.moshi.adapter(ResponseLogRecord::class.java).toJson(
                                            ResponseLogRecord(
                                                basic,
                                                responseBasic,
                                                headers,
                                                body,
                                                responseBodyStr.length > 6000,
                                                splitIndex
                                            )
                                        )
                                    )
                                    start = end
                                    splitIndex++
                                }
                            }
                            // The new body keeps the original content type, so the caller reads
                            // the same text that was logged.
                            val reBuildResponse = responseBodyStr.toResponseBody(responseBody.contentType())
                            //重现构建response对象
                            return@let response.newBuilder()
                                .body(reBuildResponse)
                                .build()
                        } else {
                            // Bodies of other types are left unread, so the original response can
                            // be returned as it is after this note.
                            logger?.log(
                                HTTP_LOG,
                                NetworkLogUtils.moshi.adapter(ResponseLogRecord::class.java).toJson(
                                    ResponseLogRecord(
                                        basic, responseBasic, headers, "body: maybe [file part] , too large to log, ignored!"
                                    )
                                )
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // Once string() has consumed the body, the original stream is spent, so a failure
                // after that point still rebuilds the response from the text already read.
                logError(requestId, response.request, e)
                val bodyStr = readBodyStr
                if (bodyStr != null) {
                    return@let response.newBuilder()
                        .body(bodyStr.toResponseBody(responseBody?.contentType()))
                        .build()
                }
            }
            // Reached with the original response when the body was not printable, absent, or
            // logging failed before the body was read.
            response
        }


    /**
     * The body is written into an okio Buffer and decoded with the content type's charset, or
     * UTF-8 when none is named; any failure becomes an error record and an empty string.
     */
    private fun readRequestBody(requestId: String, request: Request): String =
        try {
            val requestCopy = request.newBuilder().build()
            val buffer = Buffer()
            requestCopy.body!!.writeTo(buffer)
            // Check if a charset is provided and use it
            var charset: Charset? = UTF8
            requestCopy.body!!.contentType()?.let {
                charset = it.charset( /* default charset = */charset)
            }
            buffer.readString(charset!!)
        } catch (e: Exception) {
            logError(requestId, request, e)
            ""
        }

    /**
     * 设置过滤
     */
    fun setFilter(filter: UrlFilter) {
        this.filter = filter
    }

    /**
     * 必经设置，选择处理机制
     */
    fun setLevel(level: LogLevel) {
        // level is volatile, so a change applies to the next intercept on any thread.
        this.level = level
    }

    /**
     * 必经设置，设置日志接口
     */
    fun setLogger(logger: LogCallback) {
        // Until a logger is set, records are still built but then dropped.
        this.logger = logger
    }


    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Disabled or excluded requests pass straight through, with no records and no body
        // reading.
        if (level == LogLevel.NONE || (this.filter != null && this.filter!!.isExcluded(
                request.url
            ))
        ) {
            return chain.proceed(request)
        }
        // The id joins the process id, the request's hash and the current time in milliseconds,
        // and ties that request's request, header, response and error records together.
        val requestId = "${Process.myPid()}-${request.hashCode()}-${System.currentTimeMillis()}"
        logRequest(requestId, request, chain.connection())
        // Timing starts after the request record is written, so tookMs covers only chain.proceed,
        // not request logging or the response body reading that follows.
        val startNs = System.nanoTime()

        val response: Response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            logError(requestId, request, e)
            throw e
        }

        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
        return logResponse(requestId, response, tookMs)
    }


}
