/*
 * Pairs a Profile with view info and a mutable touch flag.
 */
package com.netease.cheers.profile.meta

import com.netease.cheers.user.i.meta.Profile
import com.netease.cloudmusic.common.framework.AbsModel

data class ProfileVisitorItem(val userBase: Profile?, val viewInfo: ViewInfo?, var touch: Boolean = false) : AbsModel()
