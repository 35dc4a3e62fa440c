@file:JvmName("WebPageInfoKt")

package com.netease.cloudmusic.live.webcache.meta

import android.net.Uri
import kotlin.text.isBlank
import kotlin.text.toIntOrNull

const val EVENT_WEB_PAGE_INFO = "EVENT_WEB_PAGE_INFO"

/**
 * url 的 __single 参数为 1 或 true 时返回 true，参数为空时返回 false
 */
fun isSinglePage(url: String): Boolean = Uri.parse(url).getQueryParameter("__single").orEmpty().let {
    // Examples: "__single=1" or "true" give true, "TRUE" too, while "2" or "0" give false.
    it.isNotBlank() && (it.toIntOrNull()?.let { intNum -> intNum == 1 } ?: it.toBoolean())
}

/**
 * url 的 loadingInfo 参数为空、1 或 true 时返回 true
 */
fun isLoadingInfoFlag(url: String): Boolean = Uri.parse(url).getQueryParameter("loadingInfo").orEmpty().let {
    // Examples: a missing parameter or "1" gives true, while "0" or "no" gives false.
    it.isBlank() || (it.toIntOrNull()?.let { intNum -> intNum == 1 } ?: it.toBoolean())
}
