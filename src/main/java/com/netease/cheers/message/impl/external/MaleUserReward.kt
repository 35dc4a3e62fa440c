/*
 * Reward record for a male user whose timing helpers measure remaining time from endTime against a
 * caller-supplied clock.
 */
package com.netease.cheers.message.impl.external

data class MaleUserReward(
    override val accId: String,
    override var content: String,
    override val lastSaveTime: Long,
    val endTime: Long,
    val seconds: Int,
    val point: String = "",
    val taskType: String = "",
) : ExternalMeta {
    var timeCount: Int = 0

    /**
     * True only when the remaining time falls within 0..seconds*1000, so the times are in
     * milliseconds; for example, endTime 10000, now 4000 and seconds 10 leave 6000, which gives
     * true.
     */
    fun canCountDown(currentTime: Long) = 0 <= countDown(currentTime) && countDown(currentTime) <= (seconds * 1000)
    fun countDown(currentTime: Long): Long = endTime - currentTime
}
