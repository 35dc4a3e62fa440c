/*
 * Groups user info, a Profile, a Location and a login status, all nullable, with equality and
 * hashing over all four fields.
 */
package com.netease.cheers.profile.meta

import com.netease.cheers.user.i.meta.Location
import com.netease.cheers.user.i.meta.LoginStatus
import com.netease.cheers.user.i.meta.Profile

class PersonalData {
    var userInfo: UserInfo? = null
    var userBase: Profile? = null
    var location: Location? = null
    /**
     * Private, yet still compared, hashed and printed, so two instances with equal public fields
     * can still differ.
     */
    private var loginStatus: LoginStatus? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PersonalData) return false
        if (userInfo != other.userInfo) return false
        if (userBase != other.userBase) return false
        if (location != other.location) return false
        if (loginStatus != other.loginStatus) return false
        return true
    }

    /**
     * Folds the four fields with the 31 multiplier, counting null as 0, so equal instances hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = userInfo?.hashCode() ?: 0
        result = 31 * result + (userBase?.hashCode() ?: 0)
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + (loginStatus?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PersonalData(userInfo=$userInfo, userBase=$userBase, location=$location, loginStatus=$loginStatus)"
    }

}
