/*
 * Holds the state of one charge: order id, pay URL and type, plus mutable timing, source, product,
 * channel and request parameters. It is Serializable, and the billing flow field is marked
 * transient so serialization leaves it out.
 */
package com.netease.live.overseas.payment

import com.android.billingclient.api.BillingFlowParams
import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ChargeResult(var orderId: String? = null,
    var payUrl: String? = null,
    var payType: Int = 1,) : Serializable, INoProguard {
    var payVersion: String? = null

    var skuFromCache = false

    var startTime: Long = 0
    var source = ""
    var product = ""
    var channel = ""
    var applyParams: Map<String, Any> = emptyMap()

    /** The billing flow a DEVELOPER_ERROR retry launches with freshly queried SKU details. */
    @Transient
    var skuDetail: BillingFlowParams? = null
}
