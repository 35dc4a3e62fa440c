/*
 * One gift wall entry whose fields default to empty strings or zero.
 */
package com.netease.cheers.profile.meta

data class GiftWallItem(
    val giftName: String = "",
    val giftIconUrl: String = "",
    val activeCount: Long = 0,
    val giftWorth: Long = 0,
    val giftId: Long = 0
) : WallItem()
