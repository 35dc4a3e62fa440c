/*
 * Serializable immutable holder of one live room number, marked INoProguard.
 */
package com.netease.cheers.profile.profileindex.datasource

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class CreateData(
    val liveRoomNo: Long
) : INoProguard, Serializable
