/*
 * Collects one purchase's order id, package, token, status, time, product and raw Purchase for a
 * verification request, with a toString that prints them on one line.
 */
package com.netease.live.overseas.payment.impl.v2.meta

import com.android.billingclient.api.Purchase
import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class VerifyRequestMeta(
    var orderId: String? = null,
    var packageName: String? = null,
    var purchaseToken: String? = null,
    var purchaseStatus: Int = 0,
    var purchaseTimeStamp: Long = 0,
    var productId: String? = null,
    var purchase: Purchase? = null,
    var itemAlreadyOwned: Boolean = false
) : Serializable, INoProguard {
    /**
     * Prints purchase as its originalJson and leaves out purchaseTimeStamp. Every field, including
     * the last, ends with a comma, for example orderId=A,packageName=B,…,itemAlreadyOwned=false,
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("orderId=$orderId,")
            .append("packageName=$packageName,")
            .append("purchaseToken=$purchaseToken,")
            .append("purchaseStatus=$purchaseStatus,")
            .append("productId=$productId,")
            .append("purchase=${purchase?.originalJson},")
            .append("itemAlreadyOwned=$itemAlreadyOwned,")
        return sb.toString()
    }
}
