package com.netease.cheers.profile.person.meta

import com.netease.cheers.user.i.meta.Profile

/**
 * The "in a room now" row: the user and the live room number it links to.
 */
data class PersonInRoom(
    val profile: Profile?,
    val liveRoomNo: Long
) : IPersonItem() {

    init {
        viewType = PageKey.InRoom
    }
}
