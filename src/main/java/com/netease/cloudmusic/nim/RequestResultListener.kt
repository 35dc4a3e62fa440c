/*
 * Receives a NimLoginTask together with a boolean result for it.
 */
package com.netease.cloudmusic.nim

interface RequestResultListener {

    fun onResult(request: NimLoginTask, result: Boolean)
}
