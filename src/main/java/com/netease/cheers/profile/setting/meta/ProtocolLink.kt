/*
 * Pairs a name with a jumpKey, both empty strings by default.
 */
package com.netease.cheers.profile.setting.meta

import com.netease.cloudmusic.INoProguard

data class ProtocolLink(
    val name: String = "",
    val jumpKey: String = "",
) : INoProguard
