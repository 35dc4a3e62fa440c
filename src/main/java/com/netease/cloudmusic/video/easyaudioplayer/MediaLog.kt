/*
 * Logs a message under the MediaLog tag with the current process name on a second line.
 */
package com.netease.cloudmusic.video.easyaudioplayer

import app.AppContext
import logging.Logger2

object MediaLog {

    fun log(msg: String) {
        Logger2.tag("MediaLog")
            .print("""$msg
 process: ${AppContext.getInstance().processName}""")
    }
}
