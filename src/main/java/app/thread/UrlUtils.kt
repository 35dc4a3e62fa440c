/*
 * Static helpers for URL-keyed preloading: building a stable key from a URL plus default query
 * values, reading query parameters, comparing numeric strings, running code on the main thread,
 * sampling whether a request header is added, and checking or parsing JSON arrays. The helpers
 * keep no shared state.
 */
package app.thread

import android.net.Uri
import android.os.Looper

import app.ServiceFacade
import app.ThreadUtils
import app.expression.JsonPathTemplates
import app.logging2.PreloadLogger
import app.jsbridge.result.JsonUtils
import app.util4.AppUtils

import com.netease.cloudmusic.core.icustomconfig.ICustomConfig

import kotlin.random.Random

import org.json.JSONArray

class UrlUtils {
    companion object {
        /**
         * 获取url中参数查询值的key
         */
        fun buildUrlKey(
            url: String,
            query: Map<String, String>?,
            params: Map<String, String>?,
        ): String {
            // A sorted map orders keys by natural string order, so the order of parameters in the
            // URL never changes the key.
            val queries = sortedMapOf<String, String>()
            query?.also { queries.putAll(it) }
            queries.toSortedMap(compareBy<String> { it })
            val uri = Uri.parse(url)
            uri.queryParameterNames.forEach {
                if (queries.containsKey(it)) {
                    uri.getQueryParameter(it)?.also { data ->
                        queries.put(it, data)
                    }
                }
            }
            val builder = uri.buildUpon()
                .clearQuery()
            queries.forEach {
                val realValue = JsonPathTemplates.evaluateExpression(
                    expression = it.value,
                    data = params,
                )
                builder.appendQueryParameter(it.key, realValue)
            }
            val key = builder.build().toString()
            PreloadLogger.log("build url key = $key")
            return key
        }

        fun doOnMainThread(
            block: () -> Unit,
        ) {
            // On the main thread, block runs before this returns; on any other thread it is posted
            // to the main handler and runs later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                block()
            } else {
                ThreadUtils.getMainHandler()
                    .post(block)
            }
        }

        fun String.isHttp(): Boolean = run {
            startsWith("http://") || startsWith("https://")
        }

        fun compareStrings(first: String, second: String): Int {
            return try {
                PreloadLogger.log("compareStrings str1=$first str2=$second")
                // BigDecimal comparison ignores scale, so "1.0" and "1" give 0.
                val num1 = first.toBigDecimal()
                val num2 = second.toBigDecimal()
                num1.compareTo(num2)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                PreloadLogger.log("compareNumericStrings exception $Unit")
                // If either string is not a number, equal strings give 0 and all others give -2,
                // which the numeric compareTo never returns.
                if (first == second) 0 else -2
            }
        }

        fun getParamsFromUrl(url: String): Map<String, String> {
            val params = mutableMapOf<String, String>()
            val uri = Uri.parse(url)
            try {
                // Opaque URIs such as "mailto:x" throw on queryParameterNames. The catch then
                // returns the map as filled so far, which is empty in that case.
                uri?.queryParameterNames?.forEach {
                    params[it] = uri.getQueryParameter(it) ?: ""
                }
            } catch (e: Throwable) {
                // ignore
            }
            return params
        }

        fun isAddHeader() = true
            .takeIf {
                // Debuggable builds always add the header. Otherwise the config value acts as a
                // rate: 0 or below never adds it, 1 or above always does, and 0.25 adds it on
                // about one call in four.
                AppUtils.isDebuggable()
            }
            ?: ServiceFacade.getService(ICustomConfig::class.java)
                ?.let { config ->
                    config.getMainAppCustomConfig(0.0, JsonUtils.RPC_REQUEST_HEADER_CONFIG_KEY)
                        .toDouble()
                }
                ?.takeIf {
                    it > 0.0 && (it >= 1.0 || Random.nextDouble() <= it)
                } != null

        fun String.isArray(): Boolean {
            return try {
                JSONArray(this)
                true
            } catch (e: Exception) {
                false
            }
        }

        fun String.parseJsonArray(): List<String>? {
            return try {
                val jsonArray = JSONArray(this)
                val stringList = ArrayList<String>(10)
                for (i in 0 until jsonArray.length()) {
                    // getString coerces each element to text. Any parse failure gives null rather
                    // than an empty list.
                    stringList.add(jsonArray.getString(i))
                }
                stringList
            } catch (e: Exception) {
                null
            }
        }
    }
}
