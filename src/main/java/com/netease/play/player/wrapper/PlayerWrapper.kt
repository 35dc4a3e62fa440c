package com.netease.play.player.wrapper

import liveplayer.LiveDataSource
import liveplayer.LivePlayerListener

open class PlayerWrapper(delegate: LiveDataSource, info: LivePlayerListener, enabled: Boolean = false) : LiveDataSource {

    var enabled: Boolean = enabled
        private set

    /**
     * Both are set from the constructor; SwitchablePlayer starts players with delegate and attaches
     * info to them.
     */
    var info: LivePlayerListener = info
        private set
    var delegate: LiveDataSource = delegate
        private set
}
