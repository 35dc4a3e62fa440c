/*
 * Both properties map payType 2 to "subs" and any other value to "inapp", so they always return
 * the same string.
 */
package overseas.payment.billing

import com.netease.live.overseas.payment.ChargeResult

val ChargeResult.billingType: String
    get() {
        return if (payType == 2) {
            "subs"
        } else {
            "inapp"
        }
    }

val ChargeResult.productType: String
    get() {
        return if (payType == 2) {
            "subs"
        } else {
            "inapp"
        }
    }
