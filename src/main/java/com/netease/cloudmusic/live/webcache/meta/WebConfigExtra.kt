/*
 * Holds one Serializable flag, enableHttpRangeRequest, which is false unless set; Moshi generates
 * its JSON adapter.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class WebConfigExtra(val enableHttpRangeRequest: Boolean = false) : Serializable, INoProguard
