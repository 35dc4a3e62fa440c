/*
 * Mutable, Java-serializable holder for a user's audio URL, duration and status, defaulting to
 * empty and zero.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class UserAudio(
    var userAudioUrl: String = "",
    var userAudioDuration: Long = 0,
    var userAudioStatus: Int = 0
) : Serializable , INoProguard
