package com.netease.live.log.recall.logcommand

import android.content.Context
import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.ImMarker

/**
 * The system notification (type 3016) that pushes a recall instruction: its operation id and the
 * instruction JSON string, read from the message content.
 */
class RecallCommandMessage : AbsMessage(3016) {
    var operationId: Long = 0
    var instruction: String? = null

    /**
     * Nothing is shown for it.
     */
    override fun parseShowingContent(context: Context, marker: ImMarker?): CharSequence? = null
}
