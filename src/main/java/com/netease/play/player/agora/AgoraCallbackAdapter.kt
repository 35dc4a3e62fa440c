/*
 * Empty base joining mic-event and player listener types for selective overrides.
 */
package com.netease.play.player.agora

import mic.rtc.MicEventListenerImpl
import liveplayer.LivePlayerListener

open class AgoraCallbackAdapter : MicEventListenerImpl(), LivePlayerListener {
}
