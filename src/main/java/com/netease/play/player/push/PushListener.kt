package com.netease.play.player.push

import android.os.Message
import liveplayer.LivePlayerListener

/**
 * One object serves as both player listener and engine event listener, so it can be registered
 * with the engine.
 */
open class PushListener : LivePlayerListener, ICloudMusicLive.EventNotifyListener {

    /**
     * Does nothing here; subclasses override it for the engine events they handle.
     */
    override fun handleMessage(msg: Message) {
    }
}
