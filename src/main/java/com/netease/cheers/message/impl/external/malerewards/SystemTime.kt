/*
 * Model holding today's start and end times plus a current time.
 */
package com.netease.cheers.message.impl.external.malerewards

import com.netease.cloudmusic.common.framework.AbsModel

data class SystemTime(
    val todayStartTime: Long,
    val todayEndTime: Long,
    val currentTime: Long,
) : AbsModel()
