/*
 * Holds layout, animation and behaviour options as raw nullable strings, plus a nested background
 * object, read from JSON through a Moshi adapter. Keys absent from the JSON stay null rather than
 * failing the parse.
 */
package com.netease.cloudmusic.live.hybrid.jallalio.rawmeta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * Moshi code generation builds the adapter at compile time, so constructor defaults fill in any
 * missing keys.
 */
@JsonClass(generateAdapter = true)
data class HalfWebStyleRawMeta(
    val flexDirection: String? = null,
    val justifyContent: String? = null,
    val alignItems: String? = null,

    val width: String? = null,
    val height: String? = null,
    val margin: String? = null,

    val safeTop: String? = null,

    val maskColor: String? = null,

    val bg: BgRawMeta? = null,

    val statusBarType: String? = null,

    val animIn: String? = null,
    val animOut: String? = null,

    val windowAnim: String? = null,

    val identifier: String? = null,
    val modal: String? = null,
    val unique: String? = null,
    val retryable: String? = null,

    val showLater: String? = null,

    val closable: String? = null,
    val physicalBtn: String? = null,
    val gesture: String? = null,
    val keyboard: String? = null,

    val viewerland: String? = null,

    val resizeFont: String? = null,

    val showCloseBtn: String? = null
) : Serializable, INoProguard {
    /**
     * Being outside the constructor, this is left out of equals, hashCode, toString and copy, and
     * stays empty until assigned after construction.
     */
    var originalUrl: String = ""
}
