/*
 * Groups hosts, a uri and a url; only uri defaults to empty.
 */
package com.netease.cloudmusic.core.iaws

import com.netease.cloudmusic.INoProguard

data class AwsUrl(
    val hosts: List<String>? = null,
    val uri: String? = "",
    val url: String? = null
) : INoProguard
