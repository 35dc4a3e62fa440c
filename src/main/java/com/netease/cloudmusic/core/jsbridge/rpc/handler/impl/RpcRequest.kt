/*
 * Holds a request URL and a mutable flag for a successful preload.
 */
package com.netease.cloudmusic.core.jsbridge.rpc.handler.impl

data class RpcRequest(
    val url: String,
    var isPreloadSuccess: Boolean = false
)
