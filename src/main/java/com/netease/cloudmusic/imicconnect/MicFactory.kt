/*
 * Factory contract: get, which must run on the main thread, builds an IMicInterface for a channel
 * and its settings; getCurrent reports the active channel type.
 */
package com.netease.cloudmusic.imicconnect

import androidx.annotation.MainThread

import com.netease.cloudmusic.INoProguard

import mic.rtc.ChannelType
import mic.rtc.DeprecatedMicListener
import mic.rtc.RtcConfig

interface MicFactory :INoProguard {
    @MainThread
    operator fun get(channel: ChannelType, isOnline: Boolean, config: RtcConfig?, statusCallback: DeprecatedMicListener?): IMicInterface

    //返回当前正在工作的类型
    fun getCurrent(): ChannelType
}
