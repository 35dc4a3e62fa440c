/*
 * Callback contract for session enter and send events carrying NimTransObj payloads.
 */
package com.netease.live.im.session

import com.netease.play.nim.aidl.NimTransObj

interface SessionEventListener {

    fun onEnterEvent(obj: NimTransObj)

    fun onSendEvent(obj: NimTransObj)
}
