/*
 * Model with one mutable openLocation flag that defaults to true.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.common.framework.KAbsModel

data class LocationExt(
    var openLocation: Boolean = true
) : KAbsModel()
