package com.netease.cheers.message.impl.message.p2p

import com.squareup.moshi.Json

class IntimacyMsg : BaseNtfMessage(4303) {
    /**
     * Gives the JSON key explicitly; it equals the property name.
     */
    @Json(name = "currentIntimacy")
    var currentIntimacy: Long? = null
    var targetUserId: String? = null
    var increasedIntimacy: Int? = null
}
