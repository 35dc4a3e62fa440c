/*
 * Reports success or failure for a request together with its transport object.
 */
package com.netease.cloudmusic.nim

import com.netease.play.nim.aidl.NimTransObj

interface NimRequestCallback {
    fun onResult(request: RoomEnterer, obj: NimTransObj, suc: Boolean)
}
