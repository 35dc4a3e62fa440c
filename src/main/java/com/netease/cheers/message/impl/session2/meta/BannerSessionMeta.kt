/*
 * Session list item carrying banners, built with an empty id and a default Profile. List diffing
 * treats two banner items as the same item by id, and as unchanged when their banner counts match.
 */
package com.netease.cheers.message.impl.session2.meta

import biz.jalbeno.BannerInfo
import com.netease.cheers.user.i.meta.Profile

/**
 * Bannnersession
 */
class BannerSessionMeta : SingleSessionViewMeta("", Profile()) {
    var banners: List<BannerInfo>? = null
    override fun areContentsTheSame(compareTo: Any?): Boolean {
        return if (compareTo is BannerSessionMeta) {
            // Only sizes are compared, so 3 banners against 3 different banners counts as
            // unchanged, and null against null as equal.
            banners?.size == compareTo.banners?.size
        } else {
            false
        }
    }

    override fun areItemsTheSame(item: Any?): Boolean {
        return if (item is BannerSessionMeta) {
            item.id == id
        } else {
            super.areItemsTheSame(item)
        }
    }

    fun update(item: BannerSessionMeta?) {
        // A null item leaves the current banners as they are.
        if (item == null) return
        banners = item.banners
    }
}
