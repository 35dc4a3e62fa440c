package com.netease.cheers.profile.meta

import com.netease.cloudmusic.INoProguard

/**
 * The gift wall of a user as the server returns it: how many kinds of gift were received out of
 * all kinds, and one entry per gift.
 */
data class GiftWall(
    val activeCount: Int = 0,
    val total: Int = 0,
    val giftWallUnitDtoList: List<GiftWallItem>? = null
) : INoProguard
