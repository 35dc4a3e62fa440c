/*
 * Carries follow status and a remark name, all optional and mutable; it is Serializable and
 * converted to JSON by FollowInfoJsonAdapter.
 */
package com.netease.live.im.contact

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class FollowInfo(var followed: Boolean? = null, var mutual: Boolean? = null, var remarkName: String? = null): Serializable, INoProguard
