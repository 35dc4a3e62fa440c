/*
 * Contract for per-environment values, a messaging key and a room channel type, plus string
 * constants naming two environments.
 */
package com.netease.appcommon.compile

import com.netease.cloudmusic.INoProguard
import mic.rtc.ChannelType

interface IEnvironment : INoProguard {

    fun getNimKey(): String
    fun getRoomChannel(): ChannelType

    companion object {
        const val ENVIRONMENT_CHEERS = "environment_cheers"
        const val ENVIRONMENT_XINYAN = "environment_xinyan"
    }
}
