/*
 * Bundles a user's profile, info, location, login status, level and online room number into the
 * BaseProfile item; every field is optional, and the room number defaults to 0.
 */
package com.netease.cheers.profile.person.meta

import com.netease.cheers.user.i.meta.LoginStatus
import com.netease.cheers.user.i.meta.Profile
import com.netease.cheers.user.i.meta.UserInfo

class PersonUserBase(
    val userBase: Profile? = null,
    val userInfo: UserInfo? = null,
    val location: Int? = null,
    val loginStatus: LoginStatus? = null,
    val userOnlineRoomNo: Long = 0,
    val level: Int? = null
) : IPersonItem() {

    init {
        viewType = PageKey.BaseProfile
    }
}
