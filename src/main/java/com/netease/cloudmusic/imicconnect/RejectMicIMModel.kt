/*
 * Mutable model: Long userId, sort, nullable MicUser, admin type and server time.
 */
package com.netease.cloudmusic.imicconnect

import com.netease.cloudmusic.common.framework.AbsModel

class RejectMicIMModel: AbsModel() {

    var userId = 0L

    var sort = 0

    var user: MicUser? = null

    var adminType = 0

    var serverTime = 0L

    /**
     * Prints only userId and sort.
     */
    override fun toString(): String {
        return "userId=" + userId + "_" + "sort=" + sort
    }
}
