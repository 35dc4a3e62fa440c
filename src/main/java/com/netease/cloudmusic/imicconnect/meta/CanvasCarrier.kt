/*
 * Holds an untyped view with a stream id, start flag and resource mode.
 */
package com.netease.cloudmusic.imicconnect.meta

class CanvasCarrier {

    var view: Any? = null

    var streamId: String = ""

    var start: Boolean = false

    var resourceMode: Int = 0
}
