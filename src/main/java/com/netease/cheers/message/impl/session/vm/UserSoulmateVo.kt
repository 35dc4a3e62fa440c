/*
 * Holds eight nullable user fields. generateAdapter = true makes Moshi use the generated
 * UserSoulmateVoJsonAdapter, so keys missing from the JSON decode to null.
 */
package com.netease.cheers.message.impl.session.vm

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserSoulmateVo(
    var userId: String?,
    var nickname: String?,
    var avatarImgNosKey: String?,
    var avatarImgUrl: String?,
    var birthday: String?,
    var gender: String?,
    var status: String?,
    var generating: Boolean?,
) : KAbsModel()
