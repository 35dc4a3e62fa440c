/*
 * Carries a nullable earned amount and currency as an AbsModel.
 */
package com.netease.cheers.profile.meta

import com.netease.cloudmusic.common.framework.AbsModel

data class DailyEarn(
    val number: Double?,
    val currency: String?
) : AbsModel()
