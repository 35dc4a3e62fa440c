/*
 * Holds one payment request's order ids, amount, origin and payment URL, and derives two values by
 * parsing that URL as JSON.
 */
package com.netease.cloudmusic.pay.meta

import com.netease.cloudmusic.common.framework.AbsModel
import org.json.JSONException
import org.json.JSONObject

class PayInfo : AbsModel() {

    var type = 0
    var orderId = 0L
    var paymentOrderNo: String? = null
    var tradeOrderNo: String? = null
    var payUrl: String? = null
    var worth = 0L
    var from = From_Native
    var id = 0L
    val extraMap = HashMap<String, String?>()

    /**
     * Only type 3 orders qualify. The URL is parsed once and the answer is cached, so a null URL
     * or bad JSON yields false on every later read, and a URL with a non-empty cmbOrderId yields
     * true. The getter is synchronized so two threads cannot both parse and race on the flags.
     */
    @get:Synchronized
    val isCmOrder: Boolean
        get() {
            if (type != 3) return false
            if (!cmOrderParsed) {
                cacheCmOrder = runCatching {
                    val payUrl = payUrl
                    if (payUrl != null) {
                        JSONObject(payUrl).optString("cmbOrderId").isNotEmpty()
                    } else null
                }.getOrNull() ?: false
                cmOrderParsed = true
            }
            return cacheCmOrder
        }
    private var cmOrderParsed = false
    private var cacheCmOrder = false
    /**
     * Parsed again on every read: returns appParam.outerAccountId, or null when the URL is null,
     * is invalid JSON or has no appParam.
     */
    val outerAccountId: String?
        get() = payUrl?.let {
            try {
                JSONObject(it).optJSONObject("appParam")?.optString("outerAccountId")
            } catch (e: JSONException) {
                null
            }
        }

    companion object {
        const val serialVersionUID = 9213678897412950160L

        const val From_Native = 0
        const val From_Web = 1
    }

}
