/*
 * Model carrying two flags, userCover and userInvite.
 */
package com.netease.cheers.user.meta

import com.netease.cloudmusic.common.framework.AbsModel

data class ShowPic(val userCover: Boolean,
                   val userInvite: Boolean
) : AbsModel()
