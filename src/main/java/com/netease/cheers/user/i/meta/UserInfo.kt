/*
 * Profile model whose ids and text fields may be null. When the JSON omits height or weight, its
 * adapter gives them their default of 0.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserInfo(
    val userId: Long?,
    val userNo: Long?,
    val income: String?,
    val hometown: String?,
    val education: String?,
    val height: Long = 0,// 身高
    val weight: Long = 0// 体重
) : KAbsModel() {
}
