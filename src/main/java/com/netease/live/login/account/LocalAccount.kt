/*
 * Holds one stored account (user id, nickname, avatar URL, a music_u string, an update time and an
 * ext map) and is read and written as JSON through Moshi. Equality and hashing use userId alone,
 * while areContentsTheSame also compares nickname, avatarUrl and music_u, so two accounts can be
 * equal yet report different contents.
 */
package com.netease.live.login.account

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocalAccount(
    val userId: String = "0",
    val nickname: String = "",
    val avatarUrl: String = "",
    var music_u: String = "",
    var latestUpdateTime: Long = 0L,
    var ext: Map<String, Any> = emptyMap()
) : KAbsModel() {

    override fun toString(): String {
        return "LocalAccount(userId=$userId, nickname=$nickname, avatarUrl=$avatarUrl, music_u=$music_u, latestUpdateTime=$latestUpdateTime, ext=$ext)"
    }

    override fun areContentsTheSame(compareTo: Any): Boolean {
        return compareTo is LocalAccount &&
                userId == compareTo.userId &&
                nickname == compareTo.nickname &&
                avatarUrl == compareTo.avatarUrl &&
                music_u == compareTo.music_u
    }

    // Identity is the user id only
    override fun equals(other: Any?): Boolean {
        return other is LocalAccount && userId == other.userId
    }

    override fun hashCode(): Int {
        return userId.hashCode()
    }

    /**
     * True only when every field except ext still holds its constructor default, for example
     * userId "0", empty strings and time 0; a filled ext map does not count.
     */
    fun isEmpty(): Boolean {
        return userId == "0" && nickname.isEmpty() && avatarUrl.isEmpty() && music_u.isEmpty() && latestUpdateTime == 0L
    }
}
