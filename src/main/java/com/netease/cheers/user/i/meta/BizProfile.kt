/*
 * Moshi model with no fields of its own, extending KAbsModel.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BizProfile : KAbsModel()
