/*
 * Model of a certificate's base data, with cardType and certStatus defaulting to -1.
 */
package com.netease.cheers.profile.profileindex.vm

import com.netease.cloudmusic.common.framework.AbsModel

data class CertificatedBase(
    val cardType: Int = -1,
    val cardNumber: String? = "",
    var certStatus: Int = -1,
    val realName: String? = "",
) : AbsModel() {
    companion object {
        const val CARD_TYPE_ID_CARD = 1
        const val CARD_PASS = 1
        /**
         * Has the same value, -1, as the cardType and certStatus defaults.
         */
        const val CARD_NOT_PASS = -1
    }
}
