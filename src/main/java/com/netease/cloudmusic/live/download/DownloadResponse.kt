/*
 * Carries the outcome of a download: a success flag, the local file path, where the data came
 * from, and on failure a message and/or throwable. The companion factories build success or
 * failure results, and failures are always tagged SOURCE_UNKNOWN. An optional multi list holds one
 * response per child request. reason() turns a failed response into readable text, recursing into
 * the children.
 */
package com.netease.cloudmusic.live.download

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class DownloadResponse(
    val success: Boolean,
    var url: String = "",
    var filePath: String = "",
    val source: Int = SOURCE_UNKNOWN,
    val message: String? = null,
    val exception: Throwable? = null,
    val extra: MutableMap<String, Any> = mutableMapOf(),
    val multi: List<DownloadResponse>? = null,
) : Serializable, INoProguard {

    companion object {
        private const val serialVersionUID = -90000018L

        const val SOURCE_UNKNOWN: Int = 0
        const val SOURCE_NETWORK: Int = 1
        const val SOURCE_CACHE: Int = 2
        const val SOURCE_MIX: Int = 3

        fun success(url: String, filePath: String, source: Int) =
            DownloadResponse(true, url = url, filePath = filePath, source = source)

        fun success(
            url: String,
            filePath: String,
            multi: List<DownloadResponse>,
            source: Int
        ) = DownloadResponse(true, url = url, filePath = filePath, source = source, multi = multi)

        fun fail(url: String, message: String, exception: Throwable? = null) =
            DownloadResponse(false, url = url, source = SOURCE_UNKNOWN, message = message, exception = exception)

        fun fail(url: String, exception: Throwable) =
            DownloadResponse(false, url = url, source = SOURCE_UNKNOWN, exception = exception)

        fun fail(url: String, message: String, multi: List<DownloadResponse>) =
            DownloadResponse(false, url = url, source = SOURCE_UNKNOWN, message = message, multi = multi)
    }

    /**
     * Returns an empty string on success; otherwise it uses whichever of message and exception are
     * set, adds the exception's stack trace, and gives an empty part when neither is set.
     */
    fun reason(): String {
        if (success) {
            return ""
        }
        val isMulti = multi != null
        // Each child appears as {url=..., reason}, so a successful child shows an empty reason.
        val multiDetail: String = multi?.joinToString(separator = ",") {
            "{url=${it.url}, ${it.reason()}}"
        } ?: ""
        val ( message, exception) = message to exception

        val smart = when {
            message != null && exception != null -> {
                "message=${message}, exception=${exception.message}, stack=${exception.stackTraceToString()}"
            }

            message != null -> {
                "message=${message}"
            }

            exception != null -> {
                "exception=${exception.message}, stack=${exception.stackTraceToString()}"
            }

            else -> ""
        }
        // A non-null but empty multi still appends its part, e.g. "message=x, multi=".
        return if (isMulti) "$smart, multi=$multiDetail" else smart
    }
}
