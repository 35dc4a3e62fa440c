/*
 * Contract for starting a Google Play purchase for a charge and for consuming orders, with
 * outcomes reported through a PurchaseCallback.
 */
package overseas.payment.billing

import androidx.fragment.app.FragmentActivity
import com.netease.live.overseas.payment.ChargeResult

interface PaymentService {
    /**
     *调用支付
     *
     * @param activity 设置源支付界面
     */
    fun googlePay(activity: FragmentActivity, result: ChargeResult?, callback: PurchaseCallback?)

    /**
     * 消耗订单
     */
    fun consumeOrders(activity: FragmentActivity, callback: PurchaseCallback?)
}
