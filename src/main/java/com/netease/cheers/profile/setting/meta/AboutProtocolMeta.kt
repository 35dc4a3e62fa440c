/*
 * Holds protocol text with a list of ProtocolLink entries, both empty by default.
 */
package com.netease.cheers.profile.setting.meta

import com.netease.cloudmusic.INoProguard

data class AboutProtocolMeta(
    val text: String = "",
    val links: List<ProtocolLink> = emptyList(),
) : INoProguard
