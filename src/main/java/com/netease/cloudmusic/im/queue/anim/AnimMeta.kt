/*
 * Holds the animation resource fields for a message, copying its receive time and type at
 * construction so later message changes are not seen.
 */
package com.netease.cloudmusic.im.queue.anim

import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.queue.Priorable

abstract class AnimMeta<MSG: AbsMessage>(message: MSG): Priorable {
    val receiveTimeValue: Long = message.time
    override val receiveTime: Long
        get() = receiveTimeValue
    val msgType = message.type

    var url: String? = null
    var md5: String? = null
    var file: String? = null
    var type: Int = 0

    val isVideo: Boolean
        get() = type == 6
}
