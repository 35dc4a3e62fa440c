/*
 * Supplies the messaging key and room channel type for one environment, picking the key from the
 * domain debug-mode flag.
 */
package com.netease.appcommon.compile

import app.domain.DomainConfig
import mic.rtc.ChannelType

class CheersEnvironment : IEnvironment {
    override fun getNimKey(): String {
        return if (DomainConfig.getInstance().isDebugMode) {
            "NIM_APP_KEY_PLACEHOLDER_1"
        } else {
            "NIM_APP_KEY_PLACEHOLDER_2"
        }
    }

    override fun getRoomChannel(): ChannelType {
        return ChannelType.laike_party
    }

}
