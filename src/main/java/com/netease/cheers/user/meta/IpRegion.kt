/*
 * Wraps a single nullable regionCode string for region lookups.
 */
package com.netease.cheers.user.meta

import com.netease.cloudmusic.common.framework.AbsModel

data class IpRegion(
    val regionCode: String?
) : AbsModel()
