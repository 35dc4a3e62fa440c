/*
 * Starts in-app payments from web page requests through IPayService. startPay fills a PayInfo with
 * the order URL and a numeric type chosen from the pay type string. It then pays through the
 * attached fragment, or failing that the activity. The public wrappers pass fixed type strings and
 * ignore the result.
 */
package app.mivevo

import app.ServiceLocator
import app.hybrid.HostResolver
import com.netease.cloudmusic.pay.meta.IPayService
import com.netease.cloudmusic.pay.meta.PayInfo
import org.json.JSONObject

class PayBridge : HostResolver() {

    private fun startPay(type: String, payUrl: String): Boolean {
        val payInfo = PayInfo()
        payInfo.from = 1
        payInfo.payUrl = payUrl
        // Types other than "wx", "alipay" and "netease" return false before any payment starts.
        when (type) {
            "wx" -> {
                payInfo.type = 3
            }
            "alipay" -> {
                payInfo.type = 0
            }
            "netease" -> {
                payInfo.type = 14
            }
            else -> {
                return false
            }
        }

        // Records the original type string alongside the numeric type.
        payInfo.extraMap["pay_type"] = type
        val fragment = this.fragment
        val activity = this.fragmentActivity
        // The fragment is preferred. With neither a fragment nor an activity, no payment is
        // started.
        return if (fragment != null) {
            ServiceLocator.getService(IPayService::class.java).pay(fragment, payInfo)
            true
        } else {
            if (activity != null) {
                ServiceLocator.getService(IPayService::class.java).pay(activity, payInfo)
            }
            false
        }
    }

    fun payWithAlipay(order: String) {
        startPay("alipay", order)
    }

    fun echoParams(params: JSONObject): JSONObject {
        return params
    }

    fun echoResult(params: JSONObject): JSONObject {
        return params
    }

    fun payWithWx(order: String) {
        startPay("wx", order)
    }
}
