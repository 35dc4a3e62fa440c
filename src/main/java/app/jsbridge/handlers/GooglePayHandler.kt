/*
 * Starts a Google Play purchase for H5 and RN pages and reports the outcome both as a bridge
 * callback and as a "rn_event_googlepay_result" broadcast. handleRequest stores the request and
 * subscribes two observers to the pay event source before the base handler runs. handle checks
 * Play Services, reads the order fields and starts the payment. The result comes back later
 * through the flag observer, which answers the stored request and unsubscribes itself. Only one
 * request is held at a time, so a second request made before the result arrives replaces the
 * first.
 */
package app.jsbridge.handlers

import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.AppContext
import app.ServiceLocator
import app.event.PayEventSource
import app.jsbridge.event.WebType
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.log2.DebugLog
import app.resources.EventName
import app.util4.ToastUtils
import com.netease.appservice.pay.PayInterface
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler
import com.netease.cloudmusic.eventcenter.IEventCenter
import com.netease.live.overseas.payment.ChargeResult
import org.json.JSONObject

class GooglePayHandler(dispatcher: WebViewJSBridge?) : BaseJsHandler(dispatcher) {
    /**
     * The request that sendPayResult answers; each handleRequest call overwrites it.
     */
    private var mCurrentMessageHandler: NativeRpcMessage? = null
    /**
     * Resolved on first use, so the event center is not looked up until a request or an observer
     * needs it.
     */
    private val eventCenter: PayEventSource by lazy {
        ServiceLocator.getService(IEventCenter::class.java).of(PayEventSource::class.java)
    }
    
    /**
     * Answers the stored request once per registration: after the first flag value it removes
     * itself, so later values are ignored until handleRequest subscribes it again.
     */
    private inner class PayResultObserver : Observer<Boolean> {
        override fun onChanged(flag: Boolean) {
            DebugLog.logDebug("OrderConfirmFragmentPurchase", "receive result $flag")
            sendPayResult(flag == true)
            eventCenter.getFlagObserver().removeObserver(this)
        }
    }
    private val observer = PayResultObserver()

    /**
     * Only logs the order text; empty values keep it subscribed, and the first non-empty one
     * unsubscribes it.
     */
    private inner class PayOrderObserver : Observer<String> {
        override fun onChanged(txt: String) {
            if (!TextUtils.isEmpty(txt)) {
                DebugLog.logDebug("OrderConfirmFragmentPurchase", "receive order $txt")
                eventCenter.getTextObserver().removeObserver(this)
            }
        }
    }

    private val orderObserver = PayOrderObserver()

    private fun removePayObservers() {
        eventCenter.getFlagObserver().removeObserver(observer)
        eventCenter.getTextObserver().removeObserver(orderObserver)
    }

    /**
     * Both branches broadcast the same action with a "params" text; true gives code 200 with
     * "success" and a success callback, and false gives code 500 with "fail" and an error callback
     * carrying 399.
     */
    private fun sendPayResult(flag: Boolean) {
        if (flag) {
            val intent = Intent("rn_event_googlepay_result")
            val content = String.format("{'code': 200, 'success':%b}", true)
            intent.putExtra("params", content)
            AppContext.getContext().sendBroadcast(intent)
            bridge.callbackResponse(NativeRpcResult.configSuccess(mCurrentMessageHandler))
        } else {
            val intent = Intent("rn_event_googlepay_result")
            val content = String.format("{'code': 500, 'fail':%b}", true)
            intent.putExtra("params", content)
            AppContext.getContext().sendBroadcast(intent)
            bridge.callbackResponse(NativeRpcResult.configError(mCurrentMessageHandler, 399))
        }
    }

    override fun handle(params: JSONObject?, seq: Long, objectId: String?) {
        val context = if (bridge.activity !is FragmentActivity) null else bridge.activity as FragmentActivity
        context?:return
        // A non-zero status means Play Services is not usable, so the user sees a toast, both
        // observers are dropped and the page gets the failure result at once.
        if (com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != 0) {
            ToastUtils.show(EventName.googleServicesUnavailable)
            removePayObservers()
            sendPayResult(false)
            return
        }
        val orderId = params?.optString("orderId") ?: return removePayObservers()
        val order = params.optString("order") ?: return
        // orderType falls back to 1 when the field is missing.
        val orderType = params.optInt("orderType", 1)
        ServiceLocator.getService(PayInterface::class.java).pay(context, ChargeResult(orderId, order, orderType))
    }

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        mCurrentMessageHandler = rpcMessage
        val context = if (bridge.activity !is FragmentActivity) null else bridge.activity as FragmentActivity
        if (context != null) {
            // Observers are subscribed only when the host is a FragmentActivity, the same
            // condition handle needs before it can start a payment.
            eventCenter.getFlagObserver().observeNoStickyForever(observer)
            eventCenter.getTextObserver().observeNoStickyForever(orderObserver)
        }
        super.handleRequest(rpcMessage)
    }

    override fun supports(webType: WebType): Boolean {
        return webType == WebType.H5 || webType == WebType.RN
    }
}
