/*
 * Receives an RPC preload result, which may be null.
 */
package com.netease.cloudmusic.live.api.preload.meta

interface RPCPreloadCallback {
    fun onResult(result: RPCPreloadResult?)
}
