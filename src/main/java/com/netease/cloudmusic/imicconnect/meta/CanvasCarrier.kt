package com.netease.cloudmusic.imicconnect.meta

class CanvasCarrier {

    /**
     * Typed Any, so no particular view class is required here.
     */
    private var view: Any? = null

    private var streamId: String = ""

    private var start: Boolean = false

    private var resourceMode: Int = 0
}
