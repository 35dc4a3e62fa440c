package app.billing

import android.app.Activity
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import app.billing2.RetryConfig
import app.billing2.PurchasesUpdatedListenerResult
import app.billing2.retryFlow
import app.billing3.PayFailFlow
import app.billing3.QueryPurchasesFlow
import app.billing3.skuPanelFlow
import app.log2.DebugLog
import app.sku.SkuCacheManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.netease.live.overseas.payment.ChargeResult
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

object GooglePayManager {
    fun startConnection(activity: FragmentActivity) {
        scope.launch {
            logPayEvent("google_launch", "startConnection", "")
            // A weak reference keeps this singleton from holding the activity; it is read again
            // when each purchase update arrives and may be null by then.
            activityRef = WeakReference(activity)
            // Clears any charge left from an earlier session before the new connection starts
            // delivering results.
            clearChargeResult()
            connect(activity)
        }
    }

    private fun connect(activity: FragmentActivity) {
        val owner = getOrCreateOwner(activity)
        owner.requestConnection()
        // Purchase updates are collected in their own coroutine, so startConnection returns
        // without waiting for them.
        scope.launch {
            owner.purchaseResultFlow
                .filterNotNull()
                .onEach {
                    // The activity is looked up when the update arrives, not when the connection
                    // was made.
                    val currentActivity = activityRef?.get()
                    // wait for a connected billing client before handling the purchase update
                    owner.billingClientFlow
                        .retryFlow(RetryConfig.gapTime, RetryConfig.maxTime)
                        .first().let { billingClient ->
                            receivePayResult(
                                currentActivity,
                                billingClient,
                                chargeResult,
                                it.result.responseCode,
                                it.purchases,
                                itemAlreadyOwned
                            )
                        }
                }
                .collect(object : FlowCollector<PurchasesUpdatedListenerResult> {
                    // All handling happens in onEach; the collector only logs that an update went
                    // through.
                    override suspend fun emit(value: PurchasesUpdatedListenerResult) {
                        logPayEvent("google_pay", "collect", "")
                    }
                })
        }
    }

    private fun receivePayResult(
        activity: Activity?,
        billingResult: BillingClient?,
        chargeResult: ChargeResult?,
        code: Int,
        purchases: List<Purchase>?,
        itemAlreadyOwned: Boolean
    ) {
        // Each result is handled in a new coroutine, so a slow purchase flow does not hold back
        // the next update.
        scope.launch {
            // Measures time from receiving this result; it is used for the failure duration and
            // the result report.
            val startTime = SystemClock.elapsedRealtime()
            logGooglePayParamsV2(
                mapOf(
                    "process" to "receivePayResult",
                    "code" to code,
                    "purchaseSize" to (purchases?.size ?: 0),
                    "uniqueId" to billingResult?.let { it.identityHash() }.toString(),
                    "itemAlreadyOwned" to itemAlreadyOwned,
                    "source" to (chargeResult?.source ?: "")
                )
            )

            // The when is an expression that yields a Flow, so every branch must end in a flow;
            // the catch and collect below apply to whichever branch ran.
            when (code) {
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                    chargeResult?.run {
                        logPayEvent(
                            "google_pay",
                            "fail",
                            source,
                            orderId ?: "",
                            params = mapOf(
                                "code" to -1002,
                                "product" to product,
                                "payVersion" to (payVersion ?: ""),
                            )
                        )
                    }
                    // A disconnected service is reported as -1002 rather than as its own response
                    // code.
                    PayFailFlow.payFailFlow(billingResult, -1002)
                }

                BillingClient.BillingResponseCode.OK -> {
                    chargeResult?.run {
                        // this.startTime is the charge's own start time, not the local startTime
                        // above, so the duration covers the whole purchase from its start.
                        val duration = SystemClock.elapsedRealtime() - this.startTime
                        logPayEvent("google_pay",
                            "success",
                            source,
                            orderId ?: "",
                            duration,
                            mapOf(
                                "product" to product,
                                "payVersion" to (payVersion ?: ""),
                            )
                            )
                    }
                    purchasesFlow(billingResult, purchases, chargeResult)
                }

                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    // The value emitted by the purchase query is not passed on; purchasesFlow gets
                    // the purchases carried by the update itself.
                    QueryPurchasesFlow.queryPurchasesFlow(billingResult).flatMapLatest {
                        purchasesFlow(billingResult, purchases, chargeResult)
                    }
                }

                else -> {
                    chargeResult?.run {
                        logPayEvent(
                            "google_pay",
                            "fail",
                            source,
                            orderId ?: "",
                            params = mapOf(
                                "code" to code,
                                "product" to product,
                                "payVersion" to (payVersion ?: ""),
                            )
                        )
                    }
                    PayFailFlow.payFailFlow(billingResult, code)
                }
            }.catch {
                logPayEvent(
                    "google_pay",
                    "fail",
                    chargeResult?.source ?: "",
                    chargeResult?.orderId ?: "",
                    params = mapOf(
                        "code" to PAY_CODE_QUERY_FAIL,
                        "product" to (chargeResult?.product ?: ""),
                        "payVersion" to (chargeResult?.payVersion ?: ""),
                        "exception" to it.toString(),
                        "duration" to (SystemClock.elapsedRealtime() - startTime).toString()
                    )
                )
                logGooglePayParamsV2(
                    mapOf(
                        "process" to "receivePayResult",
                        "stage" to "catch",
                        "exception" to it.stackTraceToString(),
                        "exceptionMsg" to it.message.toString(),
                        "uniqueId" to billingResult?.let { client -> client.identityHash() }.toString(),
                        "source" to (chargeResult?.source ?: "")
                    )
                )

                getCallback()?.onError(PAY_CODE_QUERY_FAIL)
                reportPayResult(chargeResult, startTime, false, PAY_CODE_QUERY_FAIL)
                if (getClient() != null) {
                    disconnectBillingClient()
                }
                clearChargeResult()
            }.collect(object : FlowCollector<Any> {
                override suspend fun emit(value: Any) {
                    logGooglePayParamsV2(
                        mapOf(
                            "process" to "handlePayResult",
                            "stage" to "collect",
                            "result" to value,
                            "fromCache" to chargeResult?.skuFromCache.toString(),
                            "uniqueId" to billingResult?.let { it.identityHash() }.toString(),
                            "source" to (chargeResult?.source ?: "")
                        )
                    )
                    if (value is Purchase) {
                        reportPayResult(chargeResult, startTime, true, 0)
                        getCallback()?.onPurchase(value, chargeResult, itemAlreadyOwned)
                        clearChargeResult()
                    } else {
                        // For example, an emitted 7 gives resultCode 7, while an emitted string
                        // gives -1001.
                        val resultCode = if (value is Int) value else -1001
                        DebugLog.logDebug(
                            "googlegooglePay",
                            "pay error ${chargeResult?.skuFromCache} $resultCode"
                        )
                        // A DEVELOPER_ERROR on SKU details taken from the cache triggers one retry
                        // with freshly fetched details.
                        if (chargeResult != null && chargeResult.skuFromCache) {
                            if (resultCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
                                // Clearing the flag before the retry means a second
                                // DEVELOPER_ERROR falls through to the normal error path instead
                                // of looping.
                                chargeResult.skuFromCache = false
                                SkuCacheManager.removeSkuCache(chargeResult.payUrl)
                                //重新拉去商品信息支付
                                activity?.let {
                                    skuPanelFlow(it, billingResult, chargeResult)
                                        .catch { skuException ->
                                            logGooglePayParamsV2(
                                                mapOf(
                                                    "process" to "receivePayResult",
                                                    "stage" to "skuCatch",
                                                    "exception" to skuException.stackTraceToString(),
                                                    "uniqueId" to billingResult?.let { client -> client.identityHash() }.toString(),
                                                    "source" to (chargeResult.source ?: "")
                                                )
                                            )
                                            getCallback()?.onError(PAY_CODE_SKU_FAIL)
                                            if (getClient() != null) {
                                                disconnectBillingClient()
                                            }
                                            clearChargeResult()
                                        }
                                        .collect(object : FlowCollector<List<SkuDetails>?> {
                                            override suspend fun emit(value: List<SkuDetails>?) {
                                                // A null or empty SKU list cannot start a purchase,
                                                // so it ends the charge with PAY_CODE_SKU_EMPTY.
                                                if (value.isNullOrEmpty()) {
                                                    getCallback()?.onError(PAY_CODE_SKU_EMPTY)
                                                    if (getClient() != null) {
                                                        disconnectBillingClient()
                                                    }
                                                    clearChargeResult()
                                                } else {
                                                    // Only the first returned SkuDetails is used for the
                                                    // new billing flow.
                                                    chargeResult.skuDetail = BillingFlowParams
                                                        .newBuilder()
                                                        .setSkuDetails(
                                                            value[0]
                                                        ).build()
                                                    startGooglePay(
                                                        billingResult,
                                                        chargeResult
                                                    )
                                                }
                                            }
                                        })
                                }
                                // Leaves emit so the generic error callback, report and disconnect
                                // below do not run; the retry path handles the outcome itself.
                                return
                            }
                        }

                        getCallback()?.onError(resultCode)
                        reportPayResult(chargeResult, startTime, false, resultCode)
                        // A user cancel keeps the billing client connected; every other error
                        // disconnects it.
                        if (resultCode != BillingClient.BillingResponseCode.USER_CANCELED) {
                            disconnectBillingClient()
                        }
                        clearChargeResult()
                    }
                }

            })
        }
    }

}
