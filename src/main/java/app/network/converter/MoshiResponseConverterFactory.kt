/*
 * Builds Retrofit converters that encode requests with Moshi's stock factory and decode responses
 * with JsonBodyConverter. Decoding reads the body text through BodyParser. It parses that text
 * with a ContextJsonReader that carries a trace id and trp rules, using a Moshi adapter chosen by
 * type and JSON annotations. Parse failures go to CallbackRegistry before they become exceptions.
 * A decoded ApiResult whose code is not 200 and is not listed in the method's ApiCareCodes goes to
 * the registry first and then to the outer handler.
 */
package app.network.converter

import android.util.Log
import app.body.BodyParser
import app.callback.CallbackRegistry
import app.network.annotation.ApiCareCodes
import app.network.error.CodedException
import app.network2.ResponseBodyWrapper
import app.util4.AppUtils
import com.netease.cloudmusic.meta.BaseData
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.squareup.moshi.ContextJsonReader
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.ByteArrayInputStream
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.ByteString.Companion.decodeHex
import okio.buffer
import okio.source
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

// ────────────────────────────────────────────────────────────────────────────
// Moshi Retrofit Converter
// ────────────────────────────────────────────────────────────────────────────

class MoshiResponseConverterFactory(
    private var decoder: BodyParser,
    private val moshi: Moshi,
    private val handler: ErrorResponseHandler?
) : Converter.Factory() {

    /**
     * Only request encoding uses this factory; response decoding builds its own adapter below.
     */
    private val moshiFactory = MoshiConverterFactory.create(moshi)

    val handlers: ErrorResponseHandler?
        get() = handler

    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody?>? {
        return moshiFactory.requestBodyConverter(
            type, parameterAnnotations, methodAnnotations, retrofit
        )
    }

    override fun responseBodyConverter(
        type: Type?, annotations: Array<Annotation?>?, retrofit: Retrofit?
    ): Converter<ResponseBody, *>? {
        // Only the first ApiCareCodes annotation counts. Without one, codes is null and every
        // ApiResult code other than 200 is dispatched.
        val apiCareCodes = annotations?.filterIsInstance<ApiCareCodes>()?.firstOrNull()
        val codes = apiCareCodes?.value
        @Suppress("UNCHECKED_CAST")
        val jsonAdapter = moshi.adapter<Any>(type!!, Util.jsonAnnotations(annotations!!))
        return JsonBodyConverter(jsonAdapter, decoder, codes)
    }

    /**
     * This is an inner class so it can read the factory's handler when reporting codes.
     */
    inner class JsonBodyConverter(
        private val adapter: JsonAdapter<Any>,
        private val decoder: BodyParser,
        private val myCareCode: IntArray?
    ) : Converter<ResponseBody, Any> {

        private val UTF8_BOM = "EFBBBF".decodeHex()

        @Throws(IOException::class)
        override fun convert(value: ResponseBody): Any? {
            return decodeBody(decoder.readString(value), value)
        }

        @Throws(IOException::class)
        fun decodeBody(json: String, value: ResponseBody): Any {
            // Parsing runs over an in-memory copy of the string that was already read, while value
            // stays open for the header lookup until use closes it.
            val buffer = ByteArrayInputStream(
                json.toByteArray(
                    Charsets.UTF_8
                )
            ).source().buffer()
            value.use { value ->
                if (buffer.rangeEquals(0, UTF8_BOM)) {
                    buffer.skip(UTF8_BOM.size.toLong())
                }

                val reader = JsonReader.of(buffer)
                val contextJsonReader = ContextJsonReader(reader)
                // A trace id is set only for a ResponseBodyWrapper; for other bodies the reader
                // has none.
                if (value is ResponseBodyWrapper) {
                    contextJsonReader.setTraceId(value.getResponse().header("X-TraceId"))
                }

                // 解析trp设置到contextJsonReader中
                val trpFlag = "\"trp\":{\"rules\":[\""
                // This is a plain text scan that finds the first match anywhere in the document.
                // For example, with {"trp":{"rules":["a","b"]}} the start is 1 and the substring
                // is a","b, which splits into [a, b].
                val startIndex = json.indexOf(trpFlag)
                val endIndex = if (startIndex > 0) json.indexOf("\"]}", startIndex) else -1
                if (startIndex > 0 && startIndex < endIndex) {
                    val substring = json.substring(startIndex + trpFlag.length, endIndex)
                    val trpList = BaseData.parseTrp(substring.split("\",\""))
                    contextJsonReader.setTrpList(trpList)
                }
                var result: Any? = null
                try {
                    result = adapter.fromJson(contextJsonReader)
                } catch (e: JsonDataException) {
                    val dispatchResult =
                        CallbackRegistry.dispatchToMatchingCodes(json, null)
                    if (dispatchResult) {
                        throw CodedException(14)
                    }
                    throw CMNetworkIOException(e)
                }
                // Rejects trailing content after the first value, such as {}{}.
                if (contextJsonReader.peek() != JsonReader.Token.END_DOCUMENT) {
                    throw CMNetworkIOException(
                        JsonDataException(
                            "JSON document was not fully consumed."
                        )
                    )
                }
                // A literal null JSON body is rejected here, so decodeBody never returns null.
                if (result == null) {
                    throw CMNetworkIOException(JsonDataException("JSON DATA NULL"))
                }
                if (result is ApiResult<*>) {
                    // For example, code 301 under ApiCareCodes(301) skips both dispatch and
                    // reporting and the result is returned as is; with no annotation it is
                    // dispatched.
                    if (result.code != 200 &&
                        (myCareCode == null || !myCareCode.contains(result.code))
                    ) {
                        // 目前如果肯定有回掉了，这里就不尝试其他的回调了
                        if (CallbackRegistry.dispatchJsonString(result.code, json)) {
                            throw CodedException(14)
                        }
                        if (handler != null && handler.getErrorCodes().contains(result?.code)) {
                            handler.reportError(result, json)
                        }
                    }
                }
                // The decoded value is logged only in debuggable builds.
                if (AppUtils.isDebuggable()) Log.d("DecoderConverter", result.toString())
                return result
            }
        }
    }
}
