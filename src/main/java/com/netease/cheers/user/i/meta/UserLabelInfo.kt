/*
 * Model with one optional label name, null when not given.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.common.framework.KAbsModel

data class UserLabelInfo(
    val name: String? = null
) : KAbsModel()
