/*
 * Holds a single mutable live room number in a Serializable data class.
 */
package com.netease.cheers.user.page.vm

import androidx.compose.runtime.internal.StabilityInferred

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

@StabilityInferred(parameters = 0)
data class RoomNo(var liveRoomNo: Long) : INoProguard, Serializable
