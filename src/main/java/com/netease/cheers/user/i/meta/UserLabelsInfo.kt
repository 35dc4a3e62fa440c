/*
 * Holds two nullable tag lists, basic and myTag, and joins them once at construction into
 * labelList, basic entries first, a null list counting as empty.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserLabelsInfo(
    val basic: List<UserLabelInfo>?,
    val myTag: List<UserLabelInfo>?,
): KAbsModel() {
    val labelList: List<UserLabelInfo> = run {
        val result:MutableList<UserLabelInfo> = mutableListOf()
        result.addAll(basic ?: emptyList())
        result.addAll(myTag ?: emptyList())
        return@run result
    }
}
