/*
 * Describes a bundle error by a domain, a message and optional string extras; the companion holds
 * the domain strings and an extra key.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.INoProguard

data class BundleErrorInfo constructor(
    val domain: String, val message: String = "",
    val extraInfo: Map<String, String?>? = null
) : INoProguard {

    companion object {
        const val DOMAIN_BUNDLE_INFO = "michelin.fetchInfo.error"
        const val DOMAIN_DOWNLOAD = "michelin.download.error"

        const val EXTRA_STACKTRACE = "stacktrace"
    }
}
