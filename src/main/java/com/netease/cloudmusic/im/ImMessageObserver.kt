/*
 * Extends the NIM SDK Observer over AbsMessage with callbacks for a NimTransObj being sent or
 * received.
 */
package com.netease.cloudmusic.im

import com.netease.nimlib.sdk.Observer
import com.netease.play.nim.aidl.NimTransObj

interface ImMessageObserver : Observer<AbsMessage> {
    fun onTransObjSent(obj: NimTransObj)

    fun onTransObjReceived(obj: NimTransObj)
}
