/*
 * Carries an optional GiftWall as a profile item of view type GiftWallTitle.
 */
package com.netease.cheers.profile.person.meta

import com.netease.cheers.profile.meta.GiftWall

data class GiftWallTitle(val data: GiftWall?) : IPersonItem() {
    init {
        viewType = PageKey.GiftWallTitle
    }
}
