/*
 * Builds the URL keys used for cached API results, substitutes ${name} placeholders in strings and
 * query values, and runs blocks on the main thread.
 */
package com.netease.cloudmusic.core.webcache.api

import android.net.Uri
import android.os.Looper
import app.ThreadUtils
import org.json.JSONException
import org.json.JSONObject

object UrlUtils {
    @Throws(JSONException::class)
    fun buildUrl(url: String, queryParams: JSONObject?, params: Map<String, String>) : String {
        // Works on a copy, so the caller's JSONObject is left unchanged.
        val actualQueryParams = queryParams?.let { JSONObject(it.toString()) }
            ?: JSONObject()

        val originalUri = Uri.parse(url)
        // A URL query value is used only where the JSON lacks that key or holds null, so JSON
        // values take precedence: "/a?b=2&c=3" with {"b":1} becomes "/a?b=1&c=3".
        originalUri.queryParameterNames.forEach {
            if (actualQueryParams.isNull(it)) {
                actualQueryParams.put(it, originalUri.getQueryParameter(it))
            }
        }

        val uriBuilder = originalUri.buildUpon().clearQuery()
        // Keys are appended in sorted order, so the same parameters given in any order yield the
        // same key.
        actualQueryParams.replacePlaceholders(params).toSortedMap().forEach { entry ->
            uriBuilder.appendQueryParameter(entry.key, entry.value.toString())
        }
        return uriBuilder.build().toString()
    }

    fun runOnMainThread(block: () -> Unit) {
        // On the main thread the block runs at once; from any other thread it is posted and runs
        // later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            block()
        } else {
            ThreadUtils.getMainHandler().post(MainThreadRunnable(block))
        }
    }

    fun parseQueryParams(url: String): Map<String, String> {
        val result = hashMapOf<String, String>()

        val uri = Uri.parse(url)
        // For a repeated parameter name, only the first value is kept.
        uri?.queryParameterNames?.forEach { paramName ->
            result[paramName] = uri.getQueryParameter(paramName) ?: ""
        }

        return result
    }

    @Throws(JSONException::class)
    fun JSONObject?.replacePlaceholders(params: Map<String, String>): Map<String, Any> {
        // A null receiver gives an empty map. Only string values are substituted, so
        // {"id":"${uid}","n":3} with uid=42 becomes {id=42, n=3}.
        val jsonObject = this ?: return mutableMapOf()
        return jsonObject.keys()?.asSequence().orEmpty().map { key ->
            val originValue = jsonObject[key]
            val realValue = if (originValue is String) {
                var finalValue: String = originValue
                params.forEach {
                    val placeholder = "\${${it.key}}"
                    // The check is made against the original string, so a placeholder that appears
                    // only after an earlier replacement is left in place.
                    if (originValue.contains(placeholder)) {
                        finalValue = finalValue.replace(placeholder, it.value)
                    }
                }
                finalValue
            } else {
                originValue
            }
            key to realValue
        }.toMap()
    }

    fun fillPlaceholders(url: String, params: Map<String, String>): String {
        var finalStr = url
        params.forEach { entry ->
            val placeHolder = "\${${entry.key}}"
            if (finalStr.contains(placeHolder)) {
                finalStr = finalStr.replace(placeHolder, entry.value)
            }
        }
        return finalStr
    }

    private class MainThreadRunnable(private val block: () -> Unit) : Runnable {
        override fun run() {
            block()
        }
    }
}
