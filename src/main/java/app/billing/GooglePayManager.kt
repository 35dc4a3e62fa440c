package app.billing

import app.billing2.RetryConfig
import app.billing2.connectionAsFlow
import app.billing3.connectionModeFlow
import app.billing3.payFailFlow
import app.billing3.queryPurchasesFlow
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.netease.live.overseas.payment.ChargeResult
import com.netease.live.overseas.payment.impl.v2.connection.BillingClientOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.launch
import overseas.payment.billing.PurchaseCallback

@OptIn(ExperimentalCoroutinesApi::class)
object GooglePayManager {
    //支付的结果，消耗后释放cResult
    private var cResult : ChargeResult? = null
    /**
     * Volatile because it is written on the caller's thread and read inside coroutines.
     */
    @Volatile
    private var mBillingClient: BillingClientOwner? = null
    private var callback : PurchaseCallback? = null

    /**
     * 查询未消耗订单
     */
    fun consumeOrdersAction(billingClient: BillingClient, callback: PurchaseCallback?) {
        // Each call replaces the owner, so later disconnects act on the client passed most
        // recently.
        mBillingClient = BillingClientOwner(billingClient)
        CoroutineScope(Dispatchers.Main).launch {
            connectionModeFlow(billingClient)
                .flowOn(Dispatchers.IO)
                .flatMapLatest { mode ->
                    if (mode == 0) {
                        queryPurchasesFlow(billingClient).flatMapLatest { p ->
                            flowOf(p?.also { onProductAckOnce(it.products, it.getOrderId()) })
                        }
                    } else {
                        payFailFlow(billingClient)
                    }
                }.catch {
                    // Errors are only logged: the callback is not told, and the connection is not
                    // ended here.
                    logGooglePayParamsV2(mapOf(
                        "process" to "consumeOrders",
                        "stage" to "catch",
                        "exception" to it.stackTraceToString(),
                        "uniqueId" to billingClient.identityHash().toString()
                    ))
                }.collect {
                    logGooglePayParamsV2(mapOf(
                        "process" to "consumeOrders",
                        "stage" to "collect",
                        "result" to it,
                        "uniqueId" to billingClient.identityHash().toString()
                    ))
                    // Only Purchase values reach the callback; a null callback skips delivery but
                    // still disconnects.
                    if (it is Purchase) {
                        callback?.onPurchase(it, null, true)
                    }
                    // Runs on every emission, null or not, so the first result of either mode ends
                    // the connection.
                    finishConsumeOrders()
                }
        }
    }

    // 尝试重新连接 googlePlay，达到从连接失败->连接的连续性
    fun billingClientFlow(billingClientOwner: BillingClientOwner): Flow<Any?> {
        var owner = billingClientOwner
        // flatMapLatest drops retries for the previous client as soon as the owner emits a new
        // one.
        return owner.billingClientFlow.flatMapLatest { client ->
            logGooglePayParams(mapOf(
                "process" to "execute connectionAsFlow ${owner.billingClientFlow.hashCode()}"
            ))
            connectionAsFlow(client)
                .retry(RetryConfig.retryConnectionCount) {
                    delay(RetryConfig.retryConnectionTime)
                    return@retry true
                }
        }
    }

    fun endConnectionAction() {
        CoroutineScope(Dispatchers.Main).launch {
            logPayEvent("google_launch", "endConnection", "")
            // The result is cleared before the client is disconnected.
            clearChargeResult()
            disconnectBillingClient()
        }
    }

    fun handlePayResult(billingClient: BillingClient?, mChargeResult : ChargeResult?, startTime : Long) {
        CoroutineScope(Dispatchers.IO).launch {
            // Does nothing unless the result exists and its SKU came from the cache.
            flow<Unit> {
                if (mChargeResult != null && mChargeResult.skuFromCache) {
                    GoogleProductDetailsManager.getProductDetailsFromCache(listOf(mChargeResult.payParams.skuId)).catch {
                        logGooglePayParamsV2(mapOf(
                            "process" to "handlePayResult",
                            "stage" to "skuCacheFail",
                            "status" to "cache",
                            "fromCache" to mChargeResult.skuFromCache.toString(),
                            "uniqueId" to billingClient?.identityHash().toString(),
                            "source" to mChargeResult.source
                        ))
                        // Swallows cache errors, so the outer catch sees only errors thrown while
                        // handling this one.
                        clearChargeResult()
                    }.collect {
                        logGooglePayParamsV2(mapOf(
                            "process" to "handlePayResult",
                            "stage" to "skuCacheFail",
                            "status" to "querySku",
                            "fromCache" to mChargeResult.skuFromCache.toString(),
                            "uniqueId" to billingClient?.identityHash().toString(),
                            "source" to mChargeResult.source
                        ))
                    }
                }
            }.catch { e ->
                logGooglePayParamsV2(mapOf(
                    "process" to "handlePayResult",
                    "stage" to "catch",
                    "exception" to e.stackTraceToString(),
                    "uniqueId" to billingClient?.identityHash().toString(),
                    "source" to (mChargeResult?.source ?: "")
                ))
                // Uses the object's callback field, not a parameter of this method.
                callback?.onError(-1006)
                payEnd(mChargeResult, startTime, false, -1006)
                clearChargeResult()
            }.collect()
        }
    }

    private fun payEnd(chargeResult: ChargeResult?, startTime: Long, success: Boolean, code: Int) {
        // Cost is elapsed milliseconds; a start of 1000 read at 1350 logs 350.
        logPayEvent(
            "google_launch",
            "onPayResult",
            "status: ${if (success) "success" else "fail"}, code: $code, cost: ${System.currentTimeMillis() - startTime}, source: ${chargeResult?.source}"
        )
    }

    private fun clearChargeResult() {
        cResult = null
    }

    private fun disconnectBillingClient() {
        mBillingClient?.disconnectBillingClient()
    }

    // 未消耗订单处理完成后断开连接
    private fun finishConsumeOrders() {
        disconnectBillingClient()
    }
}
