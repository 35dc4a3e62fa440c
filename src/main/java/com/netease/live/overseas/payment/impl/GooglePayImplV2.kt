/*
 * Adapts the PaymentService interface to GooglePayManager and keeps no state of its own. Each
 * method forwards straight to one GooglePayManager call, so call order and connection handling
 * depend on that manager.
 */
package com.netease.live.overseas.payment.impl

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.netease.cloudmusic.INoProguard
import com.netease.live.overseas.payment.ChargeResult
import app.billing.GooglePayManager
import overseas.payment.billing.PaymentService
import overseas.payment.billing.PurchaseCallback

class GooglePayImplV2 : PaymentService, INoProguard {
    override fun googlePay(
        activity: FragmentActivity,
        result: ChargeResult?,
        purchaseCallback: PurchaseCallback?
    ) {
        // A null result makes this a no-op, so purchaseCallback is never reached from here in that
        // case.
        result?.let {
            GooglePayManager.startGooglePay(activity, it, purchaseCallback)
        }
    }

    fun startConnection(activity: FragmentActivity) {
        GooglePayManager.prefetchProducts(activity)
    }

    fun endConnection() {
        GooglePayManager.queryPendingPurchases()
    }

    override fun consumeOrders(activity: FragmentActivity, purchaseCallback: PurchaseCallback?) {
        GooglePayManager.startPurchase(activity, purchaseCallback)
    }

    fun cacheSkuDetails(activity: Activity) {
        GooglePayManager.fetchSkuDetails(activity)
    }
}
