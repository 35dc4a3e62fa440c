package app.billing

import android.app.Activity
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.ServiceFacade
import app.billing2.RetryConfig
import app.billing2.retryFlow
import app.billing3.connectionFlow
import app.billing3.consumePurchasesFlow
import app.billing3.payFailFlow
import app.billing3.querySkuFlow
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.netease.live.overseas.payment.ChargeResult
import com.netease.live.overseas.payment.FetchExtraPayInfoInterface
import com.netease.live.overseas.payment.impl.v2.connection.BillingClientOwner
import overseas.payment.billing.PayLogger
import overseas.payment.billing.PurchaseCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

object GooglePayManager {

    private var billingClient: BillingClient? = null

    private var chargeResult: ChargeResult? = null

    private var callback: PurchaseCallback? = null

    private var isPurchaseInProgress: Boolean = false

    private var billingClientOwner: BillingClientOwner? = null

    /** session context */
    private var activityRef: WeakReference<FragmentActivity>? = null

    /**
     * Always null; no listener is kept.
     */
    fun getListener(): PayLogger? = null

    /**
     * Ignored; no listener is kept.
     */
    fun setListener(listener: PayLogger?) {
    }

    fun prefetchProducts(activity: FragmentActivity) {
        GlobalScope.launch(Dispatchers.Main) {
            startConnectionLambda(activity)
        }
    }

    /**
     * Google-Pay-Entrance
     */
    fun startGooglePay(activity: FragmentActivity, chargeResult: ChargeResult, callback: PurchaseCallback?) {
        // Only one charge runs at a time. While a ChargeResult is held, a second call reports
        // -1006 to the callback of the charge already running, not to the new caller, and keeps
        // the existing state.
        val existChargeResult = GooglePayManager.chargeResult
        if (existChargeResult != null) {
            logGooglePayParamsV2(mapOf(
                "process" to "startGooglePay",
                "stage" to "fail",
                "id" to (existChargeResult.payUrl ?: "")
            ))
            GooglePayManager.callback?.onError(-1006)
            return
        }
        // Held weakly so this singleton does not keep a finished activity alive.
        activityRef = WeakReference(activity)
        // Taken before the coroutine is queued, so the reported time cost includes dispatch delay.
        val handleStartTime = SystemClock.elapsedRealtime()
        GooglePayManager.chargeResult = chargeResult
        GooglePayManager.callback = callback
        // A new charge starts with no purchase marked in progress until startPurchase sets the
        // flag.
        isPurchaseInProgress = false
        GlobalScope.launch(Dispatchers.Main) {
            googlePayLaunchLambda(chargeResult, activity, handleStartTime)
        }
    }

    /**
     * Get SkuDetails For PaymentConfigs
     */
    @Suppress("DEPRECATION")
    fun fetchSkuDetails(activity: Activity) {
        GlobalScope.launch(Dispatchers.Main) {

            val extraPayInterface = ServiceFacade.getService(FetchExtraPayInfoInterface::class.java)
            val skuList = extraPayInterface?.fetchProductIds()
            // A missing service or an empty id list builds no client and returns.
            if (skuList.isNullOrEmpty()) {
                return@launch
            }
            // This client is local to the fetch and never stored in the shared field.
            val billingClient = BillingClient
                .newBuilder(activity)
                .setListener { responseCode, list -> }
                .enablePendingPurchases()
                .build()

            connectionFlow(billingClient)
                .flowOn(Dispatchers.IO)
                .flatMapConcat {
                    // Any code other than OK goes to the failure flow instead of the SKU query.
                    when (it) {
                        BillingClient.BillingResponseCode.OK -> querySkuFlow(billingClient, skuList)
                        else -> payFailFlow(billingClient)
                    }
                }.catch {
                    logGooglePayParamsV2(mapOf(
                        "process" to "fetchSkuDetails",
                        "stage" to "catch",
                        "exception" to it.stackTraceToString(),
                        "uniqueId" to billingClient.identityHash().toString(),
                    ))
                }.collect {
                    logGooglePayParamsV2(mapOf(
                        "process" to "fetchSkuDetails",
                        "stage" to "success",
                        "uniqueId" to billingClient.identityHash().toString(),
                    ))
                    // The client is ended once the query has emitted its result.
                    billingClient.endConnection()
                }
        }
    }

    fun startPurchase(activity: Activity, callback: PurchaseCallback?) {
        // Set before the client exists so every listener callback from this client passes true as
        // purchaseChargeInProgress. startGooglePay resets it to false.
        isPurchaseInProgress = true
        val billingClient = createBillingClient(activity)
        GlobalScope.launch(Dispatchers.Main) {
            consumeOrdersAction(billingClient, callback)
        }
    }

    fun queryPendingPurchases() {
        GlobalScope.launch(Dispatchers.Main) {
            endConnectionAction()
        }
    }

    private fun clearChargeResult() {
        chargeResult = null
    }

    @Suppress("DEPRECATION")
    private fun createBillingClient(activity: Activity): BillingClient {
        // The listener reports on the client it was built for, not on the shared field
        var tmpClient: BillingClient? = null
        val client = BillingClient
            .newBuilder(activity)
            .setListener { result, orders ->
                val params = mapOf(
                    "process" to "handlePayResult",
                    "code" to result.responseCode,
                    "msg" to result.debugMessage,
                    "uniqueId" to tmpClient?.identityHash().toString(),
                    "source" to (chargeResult?.source ?: "")
                )
                logGooglePayParamsV2(params)
                notifyPurchaseResult(
                    activity, tmpClient, chargeResult, result.responseCode, orders, isPurchaseInProgress
                )
            }
            .enablePendingPurchases()
            .build()
        // The listener reads tmpClient only when a result arrives, so assigning it after build()
        // is enough for callbacks to see this client.
        tmpClient = client
        // Also stored in the shared field so disconnectBillingClient can end it later. The
        // listener still reports through tmpClient, the client it was built for.
        billingClient = client
        return client
    }

    private fun disconnectBillingClient() {
        billingClient?.run {
            // endConnection is called only on a client that finished connecting, and the field is
            // cleared either way.
            if (isReady) {
                endConnection()
            }
        }
        billingClient = null
    }

    private fun getOrCreateOwner(activity: FragmentActivity): BillingClientOwner {
        // The owner is created once and reused. connect is still called on every request with the
        // current activity.
        val owner = billingClientOwner ?: BillingClientOwner(activity).also {
            billingClientOwner = it
            logGooglePayParams(mapOf("process" to "billingClientOwner"))
            // flatMapLatest cancels a pending connection when the owner emits a different client.
            it.billingClientFlow.distinctUntilChanged()
                .flatMapLatest { client -> connectionFlow(client) }
                .shareIn(ProcessLifecycleOwner.get().lifecycleScope, SharingStarted.Eagerly, replay = 1)
            launchOwnerObserver(it)
        }
        billingClientOwner?.connect(activity)
        return owner
    }

    private fun releaseOwner() {
        billingClientOwner?.disconnect()
    }

    private suspend fun retryGooglePay(activity: FragmentActivity): BillingClient? {
        logPayEvent("google_launch", "retry", "")
        // The old connection is released and the retry waits before asking for a fresh client.
        releaseOwner()
        delay(RetryConfig.WAIT_TIME)
        return activity.getBillingClient()
    }

    /**
     * Get or create connected-Client
     */
    private suspend fun FragmentActivity.getBillingClient(): BillingClient? {
        // first() takes one value from the retry flow, which may be null. The null case is logged.
        return retryFlow(
            (billingClientOwner ?: getOrCreateOwner(this)).billingClientFlow,
            RetryConfig.RETRY_TIMES,
            RetryConfig.RETRY_INTERVAL
        ).first().also {
            logGooglePayParams(mapOf("process" to "get client ${it == null}"))
        }
    }

    private fun launchOwnerObserver(billingClient: BillingClientOwner) {
        GlobalScope.launch(Dispatchers.Main) {
            observerLambda(billingClient)
        }
    }

    /**
     * Pay result processed
     */
    @Suppress("LocalVariableName")
    private fun notifyPurchaseResult(
        activity: Activity,
        client: BillingClient?,
        chargeResult: ChargeResult?,
        code: Int,
        orderList: List<Purchase>?,
        purchaseChargeInProgress: Boolean
    ) {
        // Results are handled on the main thread, outside the billing listener callback.
        GlobalScope.launch(Dispatchers.Main) {
            receivePayResult(code, orderList, client, purchaseChargeInProgress, chargeResult, activity)
        }
    }

    private fun queryPurchasesFlow(
        client: BillingClient,
        purchases: List<Purchase>,
        chargeResult: ChargeResult? = null
    ): Flow<Any> = consumePurchasesFlow(client, purchases, chargeResult = chargeResult)

    /**
     * Report pay result
     */
    private fun reportPayResult(chargeResult: ChargeResult?, startTime: Long, success: Boolean, code: Int) {
        // elapsedRealtime is monotonic and ignores wall-clock changes. startTime must come from
        // the same clock, e.g. 10_000 to 12_500 gives 2_500 ms.
        val endTime = SystemClock.elapsedRealtime()
        val timeCost = endTime - startTime
        val source = chargeResult?.source ?: ""
        PayMonitor.logGooglePayProcess(
            "handle_pay_result", timeCost, endTime, success, code, source
        )
    }
}
