/*
 * Holds the result of an app upgrade check, filled from JSON by the generated Moshi adapter; every
 * field may be null.
 */
package com.netease.appcommon.update

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * app升级请求结果
 *
 * @property latestVersion 新版本名称
 * @property explain 新版本介绍
 * @property status 升级类型。weak, force, latest
 */
@JsonClass(generateAdapter = true)
data class AppUpdateResult constructor(
    val latestVersion: String? = null,
    val status: String? = null,
    val explain: String? = null
) : INoProguard, Serializable {
    companion object {
        const val STATUS_LATEST = "latest"
        const val STATUS_WEAK_UPDATE = "weak"
        const val STATUS_FORCE_UPDATE = "force"

        /**
         * Fallback meaning no update is needed: status is latest, and version and explanation stay
         * null.
         */
        fun default() = AppUpdateResult(status = STATUS_LATEST)
    }
}
