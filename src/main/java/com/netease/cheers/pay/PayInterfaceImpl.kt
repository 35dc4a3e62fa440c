/*
 * Implements PayInterface by handing the charge result to GooglePayManager; any Exception it
 * throws is printed and swallowed, so callers get no failure signal.
 */
package com.netease.cheers.pay

import androidx.fragment.app.FragmentActivity
import app.res.GooglePayManager
import com.netease.appservice.pay.PayInterface
import com.netease.live.overseas.payment.ChargeResult

class PayInterfaceImpl : PayInterface {
    override fun pay(activity: FragmentActivity, chargeResult: ChargeResult) {
        try {
            GooglePayManager.payWithChargeResult(activity, chargeResult)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
