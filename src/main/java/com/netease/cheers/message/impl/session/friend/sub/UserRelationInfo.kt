/*
 * Pairs a user's Profile with a follow flag as one list item model, which FriendViewHolder
 * renders.
 */
package com.netease.cheers.message.impl.session.friend.sub

import com.netease.cheers.user.i.meta.Profile
import com.netease.cloudmusic.common.framework.AbsModel

internal data class UserRelationInfo(
    val follow: Boolean,
    val userProfile: Profile,
) : AbsModel()
