@file:JvmName("GiftWallRspKt")

package com.netease.cheers.profile.meta

import com.netease.cheers.profile.person.meta.GiftWallPersonItem
import com.netease.cheers.profile.person.meta.GiftWallTitle
import com.netease.cheers.profile.person.meta.IPersonItem
import com.netease.cheers.profile.person.meta.SpaceItem

/** Flags a gift wall cell as belonging to the last row. */
private fun markLastItem(personItem: IPersonItem) {
    if (personItem is GiftWallPersonItem) {
        // A WallItem without an index is left unflagged.
        when (val data = personItem.data) {
            is WallItem -> {
                data.index?.let {
                    it.last = true
                }
            }
            is GiftIndex -> {
                data.last = true
            }
        }
    }
}

/**
 * Builds the gift wall list: a title, the gifts padded to full rows of four
 * with placeholder cells, the last row flagged, and a trailing space item.
 */
fun GiftWall.toPersonItems(): List<IPersonItem> {
    val giftWallUnitDtoList = this.giftWallUnitDtoList
    return if (!giftWallUnitDtoList.isNullOrEmpty()) {
        val personItems = arrayListOf<IPersonItem>()
        // Ends at the last real index, so placeholders continue the numbering after it.
        var count = -1
        giftWallUnitDtoList.forEachIndexed { index, giftWallUnitDto ->
            count = index
            giftWallUnitDto.index = GiftIndex(index)
            personItems.add(GiftWallPersonItem(giftWallUnitDto))
        }
        // Pads to a full row of four. For example, 6 gifts leave 6 rem 4 = 2 gaps, which are
        // filled with indices 6 and 7 and keys "0" and "1".
        giftWallUnitDtoList.size.rem(4).let {
            if (it > 0) {
                for (i in 0 until 4 - it) {
                    ++count
                    personItems.add(GiftWallPersonItem(GiftIndex(count, key = i.toString())))
                }
            }
        }
        // Padding makes the size a multiple of four, so the last four cells form the last row.
        if (personItems.size >= 4) {
            for (i in (personItems.size - 4) until personItems.size) {
                markLastItem(personItems[i])
            }
        } else {
            for (personItem in personItems) {
                markLastItem(personItem)
            }
        }
        // The title and spacer are added only after marking, so they stay outside the last-row
        // window.
        personItems.add(0, GiftWallTitle(this))
        personItems.add(SpaceItem(50))
        personItems
    } else {
        emptyList()
    }
}
