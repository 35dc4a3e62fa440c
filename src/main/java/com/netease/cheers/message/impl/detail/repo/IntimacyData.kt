/*
 * Pairs a target user id with an intimacy count, and can be built straight from an IntimacyMsg.
 */
package com.netease.cheers.message.impl.detail.repo

import com.netease.cheers.message.impl.message.p2p.IntimacyMsg
import com.netease.cloudmusic.INoProguard

data class IntimacyData(
    var targetUserId: String? = null,
    var currentIntimacy: Long = 0,
) : INoProguard {

    constructor(msg: IntimacyMsg) : this(
        targetUserId = msg.targetUserId,
        currentIntimacy = msg.currentIntimacy ?: 0,
    )
}
