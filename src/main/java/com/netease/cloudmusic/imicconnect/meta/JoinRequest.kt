/*
 * Join request whose six constructor properties alone decide equals and hashCode, so body fields
 * like id, from or scenario never affect equality. milestone times it from id on the
 * elapsed-realtime clock.
 */
package com.netease.cloudmusic.imicconnect.meta

import android.os.SystemClock

import com.netease.cloudmusic.INoProguard

import mic.rtc.ChannelType

/**
 * 加入房间请求
 */
data class JoinRequest(
    val channelId: String,
    val channel: ChannelType,
    val token: String = "",
    val anchor: Boolean = false,
    val uid: Long = 0,
    val mute: Boolean = false
) : INoProguard {

    /**
     * Start stamp that milestone subtracts from SystemClock.elapsedRealtime(); left at 0,
     * milestone returns time since boot.
     */
    var id = 0L

    /**
     * Written only by milestone when next is true.
     */
    var last = 0L
        private set

    var from: String = ""

    var scenario: Int = -1

    var profile: Int = -1

    var calleeNumber: Long = 0

    var tokenIsJson: Boolean = true

    var tokenExpireMs = 0L

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is JoinRequest) return false

        if (channelId != other.channelId) return false
        // channel is compared by reference.
        if (channel !== other.channel) return false
        if (token != other.token) return false
        if (anchor != other.anchor) return false
        if (uid != other.uid) return false
        if (mute != other.mute) return false

        return true
    }

    override fun hashCode(): Int {
        var result = channelId.hashCode()
        result = 31 * result + channel.hashCode()
        result = 31 * result + token.hashCode()
        result = 31 * result + (if (anchor) 1 else 0)
        result = 31 * result + uid.hashCode()
        result = 31 * result + (if (mute) 1 else 0)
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
        // With id = 1000 and now = 4500 this returns 3500; last becomes 4500 only if next is true.
        return now - id
    }
}
