/*
 * Data class pairing a level id, default zero, with an optional level name.
 */
package com.netease.cheers.message.impl.message.p2p

import com.netease.cloudmusic.INoProguard

data class LuxuryLevelUp(
    var currentLevelId: Int = 0,
    var currentLevelName: String? = null
) : INoProguard
