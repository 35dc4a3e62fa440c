/*
 * Serializable holder for one voice entry, with its id, URL and duration all nullable.
 */
package com.netease.cheers.message.impl.detail.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class VoiceItemBean(
    var userVoiceId: Long? = null,
    var userVoiceUrl: String? = null,
    var userVoiceDuration: Int? = null,
) : Serializable, INoProguard
