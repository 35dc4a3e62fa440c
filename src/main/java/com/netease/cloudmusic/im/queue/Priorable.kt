package com.netease.cloudmusic.im.queue

/**
 * A queued item that orders by the time it was received.
 */
interface Priorable {
    val receiveTime: Long
}
