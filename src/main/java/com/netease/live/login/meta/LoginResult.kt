package com.netease.live.login.meta

import com.netease.cloudmusic.common.framework.AbsModel

/**
 * What the app's own login calls (phone login, phone bind, third-party login) answer with: the
 * account that is now logged in and its state. The fields are those of [MiddleLoginUser] that the
 * login flow reads, so a MiddleLoginUser result is copied into one field by field.
 */
data class LoginResult(
    var userId: String? = null,
    var status: Int? = null,
    val hasMobile: Boolean? = null,
    val register: Boolean? = null,
    var signOuting: Boolean? = false,
    var signOutRemainTimeMillis: Long? = 0,
) : AbsModel() {

    /**
     * Declared in the body, so they stay out of equals, hashCode and copy, as in MiddleLoginUser.
     */
    var threePartyProfile: MiddleThirdPartyProfile? = null
    var threePartyLoginType: MiddleLoginType = MiddleLoginType.No

    override fun toString(): String {
        return "{ userId: $userId, status: $status, hasMobile: $hasMobile, register: $register, signOuting: $signOuting }"
    }
}
