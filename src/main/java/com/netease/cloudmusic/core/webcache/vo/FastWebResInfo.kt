/*
 * Serializable, mutable record for one web cache resource: full URL and MD5, domains, keyed diffs,
 * page configs, an optional state and a preload flag.
 */
package com.netease.cloudmusic.core.webcache.vo

import java.io.Serializable

data class FastWebResInfo(
    var fullMd5: String?,
    var fullUrl: String?,
    var domains: MutableList<String>?,
    var resID: String?,
    var resVersion: String?,
    var diffs: MutableMap<String, DiffBean>?,
    var apiConfig: List<PageConfig>?,
    var appID: String?,
    var state: Int? = null,
    var isNeedPreload:Boolean =false
): Serializable
