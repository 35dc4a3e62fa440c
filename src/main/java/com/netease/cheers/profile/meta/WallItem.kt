package com.netease.cheers.profile.meta

import com.netease.cloudmusic.INoProguard

/**
 * A gift wall cell; the list builder gives each cell its position (and the last-row flag).
 */
open class WallItem : INoProguard {

    var index: GiftIndex? = null
}
