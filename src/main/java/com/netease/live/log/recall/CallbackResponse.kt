package com.netease.live.log.recall

/**
 * The server's answer to an instruction result (RecallApi.uploadCallback): whether it was taken.
 */
class CallbackResponse(
    val success: Boolean? = null
)
