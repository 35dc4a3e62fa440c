/*
 * Holds a user's login result: account status, follow-up action and sign-out countdown, plus a
 * third-party profile and login type that live outside the constructor.
 */
package com.netease.live.login.meta

import com.netease.cloudmusic.common.framework.AbsModel

data class MiddleLoginUser(
    val hasMobile: Boolean? = null,
    var userId: String? = null,
    var status: Int? = null,
    val redirectUrl: String? = null,
    val register: Boolean? = null,
    val loginFollowUpAction: Int? = null,
    val loginFollowUpUrl: String = "",
    val endTime: Long = 0,
    var signOuting: Boolean? = false,
    var signOutRemainTimeMillis: Long? = 0,
) : AbsModel() {

    companion object {
        const val ACTION_LOG_OFF_ING = 1
    }

    /**
     * Declared in the class body, so the data class's equals, hashCode and copy ignore this field
     * and the login type below.
     */
    var threePartyProfile: MiddleThirdPartyProfile? = null
    var threePartyLoginType: MiddleLoginType = MiddleLoginType.No

    /**
     * A null status makes this and the two checks below false.
     */
    val initialized
        get() = status != null && status == MiddleUserAccountStatus.Normal.status

    val needInit
        get() = status != null && status == MiddleUserAccountStatus.WaitInit.status

    val isAnonymous
        get() = status != null && status == MiddleUserAccountStatus.Anonymous.status

    /**
     * Prints only six constructor fields.
     */
    override fun toString(): String {
        return "{ hasMobile: $hasMobile, userId: $userId, status: $status, redirectUrl: $redirectUrl, register: $register, loginFollowUpAction: $loginFollowUpAction }"
    }

}
