/*
 * Implements MicFactory on MicManager.instance. get configures that instance with the channel,
 * online flag and config and returns it, and getCurrent reports its currentChannel.
 */
package com.netease.cloudmusic.micconnect

import com.netease.cloudmusic.imicconnect.IMicInterface
import com.netease.cloudmusic.imicconnect.MicFactory
import mic.rtc.ChannelType
import mic.rtc.DeprecatedMicListener
import mic.rtc.RtcConfig

class MicFactoryImpl : MicFactory {

    override fun get(channel: ChannelType, isOnline: Boolean, config: RtcConfig?, statusCallback: DeprecatedMicListener?): IMicInterface {
        return MicManager.instance.apply {
            config(channel, isOnline, config)
        }
    }

    override fun getCurrent(): ChannelType {
        return MicManager.instance.currentChannel
    }

}
