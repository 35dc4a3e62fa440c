/*
 * Describes the called user as delivered inside PreCheckInfo. Only userId, gender, age and number
 * are required; the text fields default to empty and userName may be null.
 */
package com.netease.cheers.message.impl.vchat.meta

import com.netease.cloudmusic.common.framework.AbsModel

class ChetUserInfo(
        val userId :String,
        val userName :String? ,
        val userGender :Int,
        val userAge :Int,
        val userNo :Int,
        val userAvatar:String  = "",
        val userCity :String  = "",
        val userConstellation :String  = "",
        val userJob :String  = "",
        ) : AbsModel(){
    /**
     * Request.update copies avatar, name (a null name becomes empty), age, gender and
     * constellation onto the target profile. City, job, number and id are not copied there.
     */
    override fun toString(): String {
        return "ChetUserInfo(userId='$userId', userName=$userName, userGender=$userGender, userAge=$userAge, userNo=$userNo, " +
                "userAvatar='$userAvatar', userCity='$userCity', userConstellation='$userConstellation', userJob='$userJob')"
    }
}
