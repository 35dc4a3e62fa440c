/*
 * Declares how a payment is started from an Activity, with nullable order and post strings.
 */
package payment2

import android.app.Activity

interface PaymentLauncher {
    fun launchPayment(activity: Activity, type: Int, orderInfo: String?, postParams: String?)
}
