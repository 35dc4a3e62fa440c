package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

/**
 * Every parameter has a default, so any JSON key may be absent.
 */
@JsonClass(generateAdapter = true)
data class AudioIntro(
    var audioIntroKey: String = "",
    var audioIntroUrl: String = "",
    var audioIntroDuration: Long = 0,
) : KAbsModel()
