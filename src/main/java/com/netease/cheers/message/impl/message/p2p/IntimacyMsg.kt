/*
 * NtfMessage built with 4303 whose three fields are all nullable, so each stays null unless
 * assigned.
 */
package com.netease.cheers.message.impl.message.p2p

import com.netease.live.im.message.NtfMessage
import com.squareup.moshi.Json

class IntimacyMsg : NtfMessage(4303) {
    @Json(name = "currentIntimacy")
    var currentIntimacy: Long? = null
    var targetUserId: String? = null
    var increasedIntimacy: Int? = null
}
