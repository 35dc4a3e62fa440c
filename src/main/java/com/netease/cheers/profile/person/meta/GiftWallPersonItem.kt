/*
 * Wraps an untyped payload as a profile item of view type GiftWall.
 */
package com.netease.cheers.profile.person.meta

class GiftWallPersonItem(val data: Any) : IPersonItem() {
    init {
        viewType = PageKey.GiftWall
    }
}
