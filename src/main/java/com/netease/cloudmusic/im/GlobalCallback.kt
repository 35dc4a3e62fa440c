/*
 * Listener for NimTransObj payloads, which may be null, registered through addGlobalCallback.
 */
package com.netease.cloudmusic.im

import com.netease.play.nim.aidl.NimTransObj

interface GlobalCallback {
    fun onReceive(obj: NimTransObj?)
}
