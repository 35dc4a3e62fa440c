/*
 * Holds a chat participant's profile, with defaults standing in for missing fields. It adds
 * helpers for a display age, a female check and a check for whether the user is the signed-in
 * account, the last reading the session provider service.
 */
package com.netease.cloudmusic.party.vchat.core.meta

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.party.vchat.core.ISessionProvider
import app.ServiceFacade

import java.io.Serializable

class VChatUser(
    var userId: String = "",
    var userName: String? = null,
    var userGender: Int = GENDER_UNKNOWN,
    var userAge: Int = 0,
    var userNo: Int = 0,
    var userAvatar: String = "",
    var userCity: String = "",
    var userJob: String = "",
    var userHeight: Long = 0
) : INoProguard, Serializable {

    /**
     * 年龄合规：未知年龄返回0，小于18岁的显示为25
     */
    fun getAge(): Int {
        // For example, userAge 0 or -3 gives 0, 16 gives 25 and 30 gives 30.
        return if (userAge <= 0) {
            0
        } else if (userAge < 18) {
            25
        } else {
            userAge
        }
    }

    fun isFemale(): Boolean {
        return userGender == GENDER_FEMALE
    }

    /**
     * Compares userId with the session user's id on every call, so it follows account changes.
     */
    fun isMe() = ServiceFacade.getService(ISessionProvider::class.java).getUserId() == userId

    companion object {
        const val GENDER_UNKNOWN = 0
        const val GENDER_MALE = 1
        const val GENDER_FEMALE = 2
    }
}
