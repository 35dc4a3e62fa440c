/*
 * Credit amounts for a daily task, held as whole units and shown divided by 100 with two decimals.
 * A null amount counts as zero.
 */
package com.netease.cheers.message.impl.detail.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable
import java.util.Locale

data class MsgPGCDailyTask(
    val dailyCreditIncome: Long? = 0,
    val awardCreditIncome: Long? = 0,
    val targetCreditIncome: Long? = 0,
) : INoProguard, Serializable {
    fun available(): Boolean {
        // A null, zero or negative target makes the task unavailable.
        return (targetCreditIncome ?: 0) > 0
    }

    val awardIncome: String
        get() = String.format(
            Locale.getDefault(),
            "%.2f",
            (awardCreditIncome ?: 0).toFloat() / 100
        )

    val dailyIncome: String
        get() = String.format(
            Locale.getDefault(),
            "%.2f",
            (dailyCreditIncome ?: 0).toFloat() / 100
        )

    val targetIncome: String
        get() = String.format(
            Locale.getDefault(),
            "%.2f",
            (targetCreditIncome ?: 0).toFloat() / 100
        )
}
