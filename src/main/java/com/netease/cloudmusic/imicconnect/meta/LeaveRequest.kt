/*
 * Leave request whose equality and hash use only channelId, channel, outer and force; uid, from
 * and other body fields are ignored. milestone measures milliseconds since id on the
 * elapsed-realtime clock.
 */
package com.netease.cloudmusic.imicconnect.meta

import android.os.SystemClock

import com.netease.cloudmusic.INoProguard

import mic.rtc.ChannelType

/**
 * 离开房间请求
 */
data class LeaveRequest(
    val channelId: String,
    var channel: ChannelType = ChannelType.xinyan,
    var outer: Boolean = false,
    val force: Boolean = false
) : INoProguard {
    /**
     * Must be an elapsedRealtime() value for milestone to give elapsed time.
     */
    var id = 0L

    var last = 0L
        private set

    var uid: Long = 0

    var from: String = ""

    var calleeNumber: Long = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is LeaveRequest) return false

        if (channelId != other.channelId) return false
        // Reference comparison, not equals.
        if (channel !== other.channel) return false
        if (outer != other.outer) return false
        if (force != other.force) return false

        return true
    }

    override fun hashCode(): Int {
        var result = channelId.hashCode()
        // channel and outer are var, so reassigning them changes this hash.
        result = 31 * result + channel.hashCode()
        result = 31 * result + (if (outer) 1 else 0)
        result = 31 * result + (if (force) 1 else 0)
        return result
    }

    /**
     * 统计状态 里程碑
     *
     * @param next 是否更新 last
     * @return 总 ms
     */
    fun milestone(next: Boolean = true): Long {
        val now = SystemClock.elapsedRealtime()
        if (next) {
            last = now
        }
        // For example, id = 200 and now = 1200 gives 1000 ms.
        return now - id
    }
}
