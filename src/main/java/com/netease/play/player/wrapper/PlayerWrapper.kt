package com.netease.play.player.wrapper

import liveplayer.LiveDataSource
import liveplayer.LivePlayerListener

open class PlayerWrapper : LiveDataSource {

    var enabled: Boolean = false
        private set

    /**
     * Both lateinit properties are assigned only inside this class. Reading either before that
     * throws.
     */
    lateinit var info: LivePlayerListener
        private set
    lateinit var delegate: LiveDataSource
        private set
}
