/*
 * Immutable view statistics model: latest time plus a view count.
 */
package com.netease.cheers.profile.meta

import com.netease.cloudmusic.common.framework.AbsModel

data class ViewInfo(
    val latestTime: Long,
    val viewCount: Int
): AbsModel()
