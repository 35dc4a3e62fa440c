/*
 * Carries one purchase verification: user, order and package ids, the billing Purchase with its
 * token, status and time, a request time and an owned flag. chargeResult is declared outside the
 * constructor, so the data class's equals, hashCode and copy ignore it and it must be set
 * separately after construction.
 */
package com.netease.cheers.pay

import com.android.billingclient.api.Purchase
import com.netease.cloudmusic.INoProguard
import com.netease.live.overseas.payment.ChargeResult
import java.io.Serializable

data class VerifyRequest(
    var userId: String? = null,
    var orderId: String? = null,
    var packageName: String? = null,
    var purchaseToken: String? = null,
    var purchaseStatus: Int = 0,
    var purchaseTimeStamp: Long = 0,
    var productId: String? = null,
    var purchase: Purchase? = null,
    var itemAlreadyOwned: Boolean = false,
    var requestTime:Long=0,
) : Serializable, INoProguard {

    var chargeResult: ChargeResult? = null

    /**
     * This leaves out purchaseTimeStamp, requestTime and chargeResult. purchase shows only as originalJson,
     * or as null when absent.
     */
    override fun toString(): String {
        // Each field, the last one too, ends with a comma, e.g. "…itemAlreadyOwned=false,".
        return StringBuilder().apply {
            append("userId=" + userId + ",")
            append("orderId=" + orderId + ",")
            append("packageName=" + packageName + ",")
            append("purchaseToken=" + purchaseToken + ",")
            append("purchaseStatus=" + purchaseStatus + ",")
            append("productId=" + productId + ",")
            append("purchase=" + purchase?.originalJson + ",")
            append("itemAlreadyOwned=" + itemAlreadyOwned + ",")

        }.toString()
    }

}
