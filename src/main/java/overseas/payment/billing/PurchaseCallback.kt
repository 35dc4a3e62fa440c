/*
 * Reports either a purchase with its charge and an already-owned flag, or an integer error code.
 */
package overseas.payment.billing

import com.android.billingclient.api.Purchase
import com.netease.live.overseas.payment.ChargeResult

interface PurchaseCallback {
    fun onPurchase(purchase: Purchase, chargeResult: ChargeResult?, itemAlreadyOwned: Boolean)
    fun onError(errorCode: Int)
}
