/*
 * Carries a payment outcome: an errCode from the constants below plus order details copied from
 * the request. It is Serializable so it can travel as a broadcast extra.
 */
package com.netease.cloudmusic.pay.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

class PayResult : Serializable, INoProguard {

    var errCode = 0

    var prepayId: String? = null

    var from: Int = PayInfo.From_Native

    var worth: Long = 0
    var orderId: Long = 0
    var extraMap: HashMap<String, String?> = HashMap()

    /**
     * Copies the origin, amount and order id. extraMap is assigned by reference, so afterwards
     * both objects share one map.
     */
    fun fromRequest(info: PayInfo) {
        from = info.from
        worth = info.worth
        orderId = info.orderId
        extraMap = info.extraMap
    }

    /**
     * Only code 1 counts as success; RESULT_WAITING (2) and every negative code return false.
     */
    fun isSuccess(): Boolean =
        errCode == RESULT_PAY_SUCCESS

    companion object {
        const val serialVersionUID = -597261835510155046L

        const val RESULT_PAY_SUCCESS = 1
        const val RESULT_WAITING = 2

        const val RESULT_GET_ORDER_INFO_FAILED = -1
        const val RESULT_INVALID_RESULT = -2
        const val RESULT_SIGN_ERROR = -3
        const val RESULT_VERIFY_FAILED = -4
        const val RESULT_NETWORK_ERROR = -5
        const val RESULT_USER_CANCELED = -6
        const val RESULT_PAY_FAILED = -7
        const val RESULT_PAYMENT_PROCESSING = -8
        const val RESULT_UNKNOWN = -9
        const val RESULT_WX_NOT_INSTALLED = -10
        const val RESULT_WX_VERSION_OLD = -11
        const val Action = "com.netase.cloudmusic.pay.PAY_RESULT"
        const val EXTRA_RESULT = "extra_result"
    }
}
