/*
 * Optional business error code and message parsed by Moshi; both stay null when absent.
 */
package com.netease.cheers.message

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BizExt(
    val errorCode: Int? = null,
    val errorMsg: String? = null
) : KAbsModel()
