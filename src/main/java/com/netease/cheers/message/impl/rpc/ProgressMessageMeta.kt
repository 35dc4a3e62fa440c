/*
 * JSON model, with a Moshi-generated adapter, naming a message by its client id.
 */
package com.netease.cheers.message.impl.rpc

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProgressMessageMeta(
    val messageClientId: String
) : KAbsModel()
