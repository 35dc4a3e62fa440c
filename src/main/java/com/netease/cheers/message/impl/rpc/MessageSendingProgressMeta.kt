/*
 * JSON model, with a Moshi-generated adapter, pairing a message reference with its sending
 * progress.
 */
package com.netease.cheers.message.impl.rpc

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessageSendingProgressMeta(
    val message: ProgressMessageMeta,
    val progress: Double
) : KAbsModel()
