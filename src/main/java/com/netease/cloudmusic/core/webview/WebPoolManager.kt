/*
 * Namespace class for the data shapes of a page result: its href, base href, URL groups and a
 * click timing value.
 */
package com.netease.cloudmusic.core.webview

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.core.webcache.vo.UrlBean

class WebPoolManager {
    data class BaseResult(
        val href: String,
        val timing: BaseTime,
        val urls: List<UrlBean>,
        val baseHref: String
    ) : INoProguard

    data class BaseTime(
        val click: Long,
    ) : INoProguard
}
