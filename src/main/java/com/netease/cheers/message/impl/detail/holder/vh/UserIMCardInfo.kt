/*
 * Mutable data record pairing a profile container with a list of picture strings; both default to
 * null.
 */
package com.netease.cheers.message.impl.detail.holder.vh

import com.netease.cheers.user.i.meta.Profile
import com.netease.cheers.user.i.meta.ProfileCenter
import com.netease.cloudmusic.INoProguard

data class UserIMCardInfo(var profileCenter: ProfileCenter? = null, var pics: List<String>? = null) :
    INoProguard {

    /**
     * Returns null when no profile container has been set.
     */
    fun getUserProfile(): Profile? {
        return profileCenter?.userBase
    }
}
