package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.INoProguard

data class RewardMeta(
    val total: Int,
    val signedIn: Boolean,
    val dailyRewards: List<SignInReward>?
) : INoProguard {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var show = true

    /**
     * Amount of the first reward of the day at index total % 7, or of the first day when that is 0.
     * */
    fun todayIncome(): Int {
        // total 9 gives day 2, the third entry; a negative total gives a negative day, which
        // getOrNull turns into 0.
        val day = total % 7
        return when (day) {
            0 -> dailyRewards?.firstOrNull()?.rewards?.firstOrNull()?.amount ?: 0
            else -> dailyRewards?.getOrNull(day)?.rewards?.firstOrNull()?.amount ?: 0
        }
    }

    fun tomorrowIncome(): Int {
        val day = total % 7
        return when (day) {
            0 -> dailyRewards?.firstOrNull()?.rewards?.firstOrNull()?.amount ?: 0
            else -> dailyRewards?.getOrNull(day)?.rewards?.firstOrNull()?.amount ?: 0
        }
    }
}
