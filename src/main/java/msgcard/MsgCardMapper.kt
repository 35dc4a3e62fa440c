/*
 * Converts between the UserIMCardInfo used by the message detail and the MsgCardInfo row that is
 * stored. The pics list, and labels on the read side, are kept as JSON strings through
 * StringListJson and LabelListJson. Only the fields listed in each constructor carry over.
 */
package msgcard

import com.netease.cheers.message.impl.detail.holder.vh.UserIMCardInfo
import com.netease.cheers.message.impl.message.card.MsgCardInfo
import com.netease.cheers.user.i.meta.LocationDto
import com.netease.cheers.user.i.meta.Profile
import com.netease.cheers.user.i.meta.ProfileCenter

fun UserIMCardInfo.toMsgCard(): MsgCardInfo? {
    // There is no card unless both the profile center and its userBase are present.
    val profileCenter = profileCenter ?: return null
    val userBase = this.profileCenter?.userBase ?: return null
    // Missing pics are stored as an empty JSON array rather than null.
    val pics = pics ?: listOf()
    val picsJson = StringListJson.toJson(pics)
    return MsgCardInfo(
        imAccId = userBase.imAccId,
        userId = userBase.userId,
        gender = userBase.gender,
        height = userBase.height,
        weight = userBase.weight,
        birthday = userBase.birthday,
        city = profileCenter.locationDto?.city.orEmpty(),
        signature = userBase.signature,
        pics = picsJson,
    )
}

fun MsgCardInfo.toUserIMCardInfo(): UserIMCardInfo {
    // Null JSON columns fall back to "[]", so both lists decode to empty instead of failing.
    val labels = LabelListJson.fromJson(labels ?: "[]")
    val pics = StringListJson.fromJson(pics ?: "[]")
    return UserIMCardInfo(
        profileCenter = ProfileCenter(
            userBase = Profile(
                userId = userId.orEmpty(),
                imAccId = imAccId,
                gender = gender,
                birthday = birthday,
                height = height,
                weight = weight,
                signature = signature.orEmpty(),
            )
        ).apply {
            // The stored city string, which is empty when the location was missing, is wrapped
            // back into a LocationDto.
            locationDto = LocationDto(city = city)
        },
        pics = pics
    )
}
