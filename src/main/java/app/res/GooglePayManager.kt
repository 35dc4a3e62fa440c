/*
 * Runs a purchase from server order creation through the Play billing purchase and server
 * verification, then tells listeners how it ended. startGooglePay stores price, currency and
 * source in singleton fields, shows a loading dialog and asks the recharge repository for an
 * order. That repository's observer passes the returned payment number to startCharge, which
 * launches billing with purchaseCallback. The callback sends each purchase to verifyPurchase; the
 * verifier's observer either polls payment status or calls notifySuccess. The activity and dialog
 * are held weakly, and each lazy store registers its observer forever on first use.
 */
package app.res

import android.content.Intent
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.bi.BiEvent
import overseas.payment.billing.PaymentService
import overseas.payment.billing.PurchaseCallback
import com.android.billingclient.api.Purchase
import com.netease.appcommon.webview.WebViewActivity
import com.netease.laike.R
import com.netease.appservice.router.KRouter
import com.netease.cheers.logger.IAdLogger
import com.netease.cheers.pay.ChargeRequest
import com.netease.cheers.pay.PayLoading
import com.netease.cheers.pay.PayStatusRequest
import com.netease.cheers.pay.VerifyRequest
import com.netease.cheers.user.i.balance.IBalanceService
import com.netease.cheers.user.i.meta.hasVipInfo
import com.netease.cloudmusic.eventcenter.IEventCenter
import com.netease.cloudmusic.monitor.Monitor
import com.netease.live.overseas.payment.ChargeResult
import coroutines.Dispatchers2
import bottomsheet.DialogLauncher
import app.ext.isNotNullOrEmpty
import app.livedata.observeForeverResult
import app.login4.LoginManager
import app.billing.ensureSampler
import app.event.PayEventSource
import app.event.PaySourceOrder
import app.billing.logPayEvent
import app.AppContext
import app.ServiceLocator
import app.ServiceFacade
import app.util4.ToastUtils
import java.lang.ref.WeakReference

object GooglePayManager {
    /**
     * Weak so the singleton never keeps a finished activity alive; if it has been collected by the
     * time the order response arrives, no charge is started.
     */
    private var activityRef: WeakReference<FragmentActivity>? = null
    /**
     * totalPrice and currency are read only by notifySuccess for the ad logger, so they report
     * whatever the most recent startGooglePay call stored.
     */
    private var totalPrice: Double = 0.0
    private var currency = ""
    /**
     * Read by the apply observer when logging, so it reflects the latest startGooglePay call.
     */
    private var source: String = ""
    private var loadingRef: WeakReference<PayLoading>? = null

    /**
     * Resolved on first use; the flag observer carries true or false for the final outcome, and
     * the text and order observers carry the payment number.
     */
    private val eventBus by lazy {
        ServiceLocator.getService(IEventCenter::class.java).of(PayEventSource::class.java)
    }

    /**
     * Skips order creation and the loading dialog and goes straight to the billing hand-off with
     * an existing charge result.
     */
    fun payWithChargeResult(activity: FragmentActivity, chargeResult: ChargeResult) {
        startCharge(activity, 19, chargeResult)
    }

    /**
     * The fields are overwritten before the null check, so a null productId still replaces the
     * stored price, currency and source and only shows a toast.
     */
    fun startGooglePay(activity: FragmentActivity, productId: Long?, source: String, totalPrice: Double, currency: String) {
        this.source = source
        this.totalPrice = totalPrice
        this.currency = currency

        if (productId != null) {
            showLoading(activity)
            // Stored after the dialog is shown so the apply observer can find the activity when
            // the asynchronous response comes back.
            activityRef = WeakReference(activity)
            logPayEvent("apply", "start", source, ext = mapOf("channel" to "googlePay"))
            applyCharge(productId)
        } else {
            ToastUtils.showToastRes(R.string.cheers_google_query_product_failed)
        }
    }

    private fun showLoading(activity: FragmentActivity) {
        val dialogFragment = DialogLauncher.launch(activity, PayLoading::class.java) as PayLoading
        loadingRef = WeakReference(dialogFragment)
    }

    /**
     * Lazy, so the forever observer is attached once, on the first applyCharge, and then handles
     * every later recharge response.
     */
    private val applyStore: RechargeRepository by lazy {
        val rechargeRepository = RechargeRepository(Dispatchers2)

        rechargeRepository.mediator.observeForeverResult(
            onSuccess = { response ->
                val rechargeInfo = response?.data
                if (response != null && rechargeInfo != null && rechargeInfo.success == true) {
                    // Duration is now minus the request's start time, e.g. start 5000 and now 7300
                    // give 2300 ms; a missing start falls back to 0.
                    logPayEvent(
                        "apply", "success", source, response.data?.paymentNo.toString(),
                        SystemClock.elapsedRealtime() - (response.param?.start ?: 0L),
                        mapOf("product" to (response.param?.productId ?: ""))
                    )
                    activityRef?.get()?.let {
                        startCharge(it, 19, ChargeResult(response.data?.paymentNo, response.data?.payUrl))
                        // Posted only after the billing flow has been launched, and only when the
                        // activity was still alive.
                        eventBus.getTextObserver().post(response.data?.paymentNo)
                        eventBus.getOrderObserver().post(PaySourceOrder(response.data?.paymentNo))
                    }
                } else {
                    // A response without data, or with success not true, is treated as a failure:
                    // the dialog closes and the server's code and message go to BI.
                    dismissLoading()
                    logBI("apply_fail_content") {
                        putExtra("code", response?.data?.code.toString())
                        putExtra("exception", response?.data?.message.toString())
                    }
                }
            },
            onError = {
                logPayEvent("apply", "fail", source, ext = mapOf("product" to (it?.param?.productId ?: ""), "code" to it?.code.toString(), "exception" to it?.error.toString(), "msg" to it?.message.toString()))
                dismissLoading()
                logBI("apply_fail") {
                    putExtra("code", it?.code.toString())
                    putExtra("exception", it?.message.toString())
                }
            }
        )
        rechargeRepository
    }

    /**
     * Fire and forget; the outcome arrives only through the observer in applyStore.
     */
    private fun applyCharge(productCode: Long) {
        applyStore.recharge(ChargeRequest(productCode))
    }

    /**
     * Does nothing if no dialog was shown or it has already been collected.
     */
    private fun dismissLoading() {
        loadingRef?.get()?.dismiss()
    }

    /**
     * func runs after mspm and process are set, so its extras are added to those; the default
     * lambda logs the process alone.
     */
    private fun logBI(process: String, func: BiEvent.() -> Unit = {}) {
        BiEvent.debugBI().doBILog {
            it.mspm = "google_pay_manager"
            it.putExtra("process", process)
            it.func()
        }
    }

    /**
     * With code 19 the loading dialog stays open until purchaseCallback reports back; any other
     * code, null included, closes it and opens payUrl in WebViewActivity as the intent action, or
     * does nothing when payUrl is null or empty.
     */
    private fun startCharge(activity: FragmentActivity, channelCode: Int?, chargeResult: ChargeResult?) {
        when(channelCode) {
            19 -> ServiceLocator.getService(PaymentService::class.java).googlePay(activity, chargeResult, purchaseCallback)
            else -> {
                dismissLoading()
                if (!TextUtils.isEmpty(chargeResult?.payUrl)) {
                    activity.startActivity(
                        Intent(
                            activity,
                            WebViewActivity::class.java
                        ).setAction(chargeResult?.payUrl ?: "").putExtra(
                            "EXTRA_GO_BACK",
                            true
                        )
                    )
                }
            }
        }
    }

    /**
     * On success it notifies with the product and payment number from the request; a null
     * paymentNo becomes the text "null".
     */
    private val payStatusStore: PaymentStatusPoller by lazy {
        val payStatusPoller = PaymentStatusPoller(Dispatchers2)
        payStatusPoller.mediator.observeForeverResult(
            onSuccess = { result ->
                val request = result?.param
                notifySuccess(
                    product = request?.product ?: "",
                    orderId = request?.paymentNo.toString()
                )
            },
            onError = { error ->
                Log.e("PayManagerPurchase", "verify error ${error?.code} ${error?.message}")
                logBI("payStatus_fail") {
                    putExtra("code", error?.code.toString())
                    putExtra("exception", error?.message.toString())
                    // The request rides along in the error, so the failed order can still be
                    // identified.
                    val verifyRequest = error?.param
                    putExtra("orderId", verifyRequest?.paymentNo.toString())
                }
                eventBus.getFlagObserver().post(false)
                dismissLoading()
            }
        )
        payStatusPoller
    }

    /**
     * On a successful verify, a non-empty orderId leads to a status poll for the current user;
     * otherwise notifySuccess runs at once, and a null orderId is reported as the text "null".
     */
    private val verifyStore: PurchaseVerifier by lazy {
        val purchaseVerifier = PurchaseVerifier(Dispatchers2)
        purchaseVerifier.mediator.observeForeverResult(
            onSuccess = { result ->
                val verifyRequest = result?.param
                val chargeResult = verifyRequest?.chargeResult
                val orderId = result?.param?.orderId
                val product = chargeResult?.product ?: ""
                // 支付校验成功之后，需要查询一下支付结果接口
                if (orderId.isNotNullOrEmpty()) {
                    payStatusStore.pollPaymentStatus(PayStatusRequest(product, orderId, LoginManager.getUserId().toLong()))
                } else {
                    notifySuccess(
                        product = product,
                        orderId = orderId.toString()
                    )
                }
            },
            onError = { error ->
                Log.e("PayManagerPurchase", "verify error ${error?.code} ${error?.message}")
                logBI("verify_fail") {
                    putExtra("code", error?.code.toString())
                    putExtra("exception", error?.message.toString())
                    val verifyRequest = error?.param
                    putExtra("orderId", verifyRequest?.orderId.toString())
                }
                eventBus.getFlagObserver().post(false)
                val chargeResult = error?.param?.chargeResult
                if (chargeResult != null) {
                    val source = chargeResult.source
                    val orderId = chargeResult.orderId ?: ""
                    val googlePayOrderId = error?.param?.orderId ?: ""
                    val msg = error?.message ?: ""
                    val exceptionMsg = error?.error?.message ?: ""
                    logPayEvent("google_verify", "fail", source, orderId, ext = mapOf(
                        "product" to chargeResult.product,
                        "googleOrderId" to googlePayOrderId,
                        "code" to error?.code.toString(),
                        "msg" to msg,
                        "exception" to exceptionMsg
                    ))
                }
                dismissLoading()

                // 支付验证完成。上报失败原因
                logVerifyResult(
                    isSuccess = false,
                    code = error?.code ?: -1,
                    msg = error?.message.toString(),
                    timeConsuming = SystemClock.elapsedRealtime() - (error?.param?.requestTime ?: SystemClock.elapsedRealtime())
                )
            }
        )
        purchaseVerifier
    }

    /**
     * timeConsuming is milliseconds since requestTime; the failure caller falls back to the
     * current time, so a missing request yields 0. This file calls it only with isSuccess false.
     */
    private fun logVerifyResult(isSuccess: Boolean, code: Int, msg: String, timeConsuming: Long) {
        // Returns without logging when no Monitor service is registered; the sampler is ensured
        // before each log.
        val monitor = ServiceFacade.getService(Monitor::class.java) ?: return
        monitor.ensureSampler("google_pay_verify")
        monitor.log("google_pay_verify", 1, mapOf(
            "success" to isSuccess,
            "code" to code,
            "msg" to msg,
            "time" to timeConsuming,
            "currentTime" to SystemClock.elapsedRealtime()
        ))
    }

    /**
     * Public so the payment service can report back. Purchases flagged itemAlreadyOwned skip the
     * completion BI event but are still verified.
     */
    val purchaseCallback = object : PurchaseCallback {
        override fun onPurchase(purchase: Purchase, chargeResult: ChargeResult?, itemAlreadyOwned: Boolean) {
            if (!itemAlreadyOwned) {
                logBI("google_pay_complete")
            }
            verifyPurchase(purchase, itemAlreadyOwned, chargeResult)
        }

        // A billing error ends the flow: listeners get false, the user sees a toast and the dialog
        // closes.
        override fun onError(errorCode: Int) {
            logBI("google_pay_fail") { putExtra("code", errorCode.toString()) }
            eventBus.getFlagObserver().post(false)
            ToastUtils.showToast("充值失败")
            dismissLoading()
        }
    }


    /**
     * Logs the raw purchase state to BI before verifying, so failed verifications can be matched
     * to what billing returned.
     */
    private fun verifyPurchase(purchase: Purchase, itemAlreadyOwned: Boolean, chargeResult: ChargeResult?) {
        Log.e("PayManagerPurchase", "verify purchase itemAlreadyOwned=$itemAlreadyOwned ${purchase.isAcknowledged} ${purchase.purchaseState} ${purchase.originalJson}")
        logBI("verify_purchase") {
            putExtra("isAcknowledged", purchase.isAcknowledged.toString())
            putExtra("purchaseState", purchase.purchaseState.toString())
            putExtra("purchaseToken", purchase.purchaseToken.toString())
            putExtra("originalJson", purchase.originalJson.toString())
            putExtra("itemAlreadyOwned", itemAlreadyOwned.toString())
        }
        // One verify request is sent per SKU, each with its own requestTime; a null SKU list means
        // nothing is verified.
        purchase.skus?.let { products ->
            for (product in products) {
                if (chargeResult != null) {
                    val source = chargeResult.source
                    val orderId = chargeResult.orderId ?: ""
                    val googlePayOrderId = purchase.orderId ?: ""
                    logPayEvent("google_verify", "start", source, orderId, ext = mapOf(
                        "product" to chargeResult.product,
                        "googleOrderId" to googlePayOrderId
                    ))
                }
                val verifyRequest = VerifyRequest(
                    userId = LoginManager.getUserId(),
                    orderId = chargeResult?.orderId,
                    packageName = AppContext.getApplication().packageName,
                    purchaseToken = purchase.purchaseToken,
                    purchaseStatus = purchase.purchaseState,
                    purchaseTimeStamp = purchase.purchaseTime,
                    productId = product,
                    purchase = purchase,
                    itemAlreadyOwned = itemAlreadyOwned,
                    requestTime = SystemClock.elapsedRealtime()
                )
                // Set after construction as a property, so both verify observers can read the
                // source, order and product from the result or error.
                verifyRequest.chargeResult = chargeResult
                verifyStore.verify(verifyRequest)
            }
        }
    }

    /**
     * Runs in a fixed order: close the dialog, post true, refresh the balance, log BI, then report
     * one unit with the stored currency and totalPrice, passing orderId twice.
     */
    private fun notifySuccess(product: String, orderId: String) {
        dismissLoading()
        eventBus.getFlagObserver().post(true)
        ServiceLocator.getService(IBalanceService::class.java).queryNow()
        logBI("verify_success") {
            putExtra("orderId", orderId)
        }
        (KRouter.getService(IAdLogger::class.java)).purchase(product,
            orderId,
            orderId,
            1,
            currency,
            totalPrice,
            LoginManager.getProfile()?.vipInfo?.hasVipInfo() ?: false)
    }
}
