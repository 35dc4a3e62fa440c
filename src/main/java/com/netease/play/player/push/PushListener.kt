package com.netease.play.player.push

import liveplayer.LivePlayerListener

/**
 * One object serves as both player listener and engine event listener, so it can be registered
 * with the engine.
 */
open class PushListener : LivePlayerListener, ICloudMusicLive.EventNotifyListener
