/*
 * Drives Google Play Billing purchases for one charge at a time. startGooglePay stores the
 * ChargeResult and callback in shared fields. Purchase updates arrive either through the listener
 * of a client built by createBillingClient or through the BillingClientOwner's purchaseResultFlow
 * collected by observerLambda, and both routes end in receivePayResult. receivePayResult picks a
 * flow by response code and turns what that flow emits into callback calls and cleanup. The
 * chargeResult field also works as a busy flag: while it is set, a new charge is refused, and it
 * is cleared after success, failure, endConnectionAction or startConnection. consumeOrdersAction
 * and fetchSkuDetails run their own connections to handle unconsumed purchases or load SKU
 * details, then end them.
 */
package app.billing

import android.app.Activity
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.ServiceFacade
import app.billing2.PurchasesUpdatedListenerResult
import app.billing2.RetryConfig
import app.billing2.connectionAsFlow
import app.billing2.retryFlow
import app.billing3.connectionFlow
import app.billing3.consumePurchasesFlow
import app.billing3.payFailFlow
import app.billing3.queryPurchasesFlow
import app.billing3.querySkuFlow
import app.billing3.skuPanelFlow
import app.log2.DebugLog
import app.sku.SkuCacheManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.netease.live.overseas.payment.ChargeResult
import com.netease.live.overseas.payment.FetchExtraPayInfoInterface
import com.netease.live.overseas.payment.impl.v2.connection.BillingClientOwner
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import overseas.payment.billing.PayLogger
import overseas.payment.billing.PurchaseCallback

/**
 * A single process-wide instance. Every mutable field below is shared by all call paths, so only
 * one charge's state exists at any moment.
 */
@OptIn(ExperimentalCoroutinesApi::class)
object GooglePayManager {

    /**
     * Holds the client last built by createBillingClient or handed to consumeOrdersAction, and
     * disconnectBillingClient ends and nulls it. The volatile field makes a write from one thread
     * visible to coroutines on another.
     */
    @Volatile
    private var billingClient: BillingClient? = null

    //支付的结果，消耗后释放
    private var chargeResult: ChargeResult? = null

    /**
     * Replaced on each accepted startGooglePay, so results of earlier flows that arrive later are
     * reported to the newest callback.
     */
    internal var callback: PurchaseCallback? = null

    /**
     * Set false by startGooglePay and true by startPurchase. Both purchase routes read it when an
     * update arrives and pass it on as itemAlreadyOwned, and from there it reaches onPurchase.
     */
    private var isPurchaseInProgress: Boolean = false

    /**
     * Built once by getOrCreateOwner and then kept. releaseOwner only disconnects it and never
     * nulls it, so later calls reuse the same owner and its single observer.
     */
    private var billingClientOwner: BillingClientOwner? = null

    /** session context */
    private var activityRef: WeakReference<FragmentActivity>? = null

    /** Runs the purchase-update handling and the connection start on the main thread. */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Codes passed to the callback when the purchase handling throws, when the SKU query fails and
     * when it returns no SKU (errorMessage reads them as "其他异常").
     */
    private const val PAY_CODE_QUERY_FAIL = -1007
    internal const val PAY_CODE_SKU_FAIL = -1008
    private const val PAY_CODE_SKU_EMPTY = -1009

    /**
     * Always null; no listener is kept.
     */
    fun getListener(): PayLogger? = null

    /**
     * Ignored; no listener is kept.
     */
    fun setListener(listener: PayLogger?) {
    }

    /**
     * startConnection launches again on scope, so the owner connects on a later main-thread turn.
     * It also clears any pending chargeResult.
     */
    fun prefetchProducts(activity: FragmentActivity) {
        GlobalScope.launch(Dispatchers.Main) {
            startConnection(activity)
        }
    }

    /**
     * Google-Pay-Entrance
     */
    fun startGooglePay(activity: FragmentActivity, chargeResult: ChargeResult, callback: PurchaseCallback?) {
        // A non-null chargeResult means an earlier charge has not been resolved yet.
        val existChargeResult = GooglePayManager.chargeResult
        if (existChargeResult != null) {
            logGooglePayParamsV2(mapOf(
                "process" to "startGooglePay",
                "stage" to "fail",
                "id" to (existChargeResult.payUrl ?: "")
            ))
            // The -1006 goes to the callback of the running charge, not to the callback passed in
            // here. The new charge is dropped without being stored.
            GooglePayManager.callback?.onError(-1006)
            return
        }
        // A weak reference, so the manager does not keep the screen alive. observerLambda and the
        // private startGooglePay read it later and do nothing useful once it is cleared.
        activityRef = WeakReference(activity)
        // elapsedRealtime is monotonic, so the measured time is not affected by wall-clock
        // changes.
        val handleStartTime = SystemClock.elapsedRealtime()
        GooglePayManager.chargeResult = chargeResult
        GooglePayManager.callback = callback
        // Updates for this charge are reported with itemAlreadyOwned false unless startPurchase
        // runs before they arrive.
        isPurchaseInProgress = false
        GlobalScope.launch(Dispatchers.Main) {
            launchGooglePayFlow(chargeResult, activity, handleStartTime)
        }
    }

    /**
     * Get SkuDetails For PaymentConfigs
     */
    @Suppress("DEPRECATION")
    fun fetchSkuDetails(activity: Activity) {
        GlobalScope.launch(Dispatchers.Main) {

            // The service lookup may return null. In that case skuList is null, and the
            // null-or-empty check ends the coroutine without creating a client.
            val extraPayInterface = ServiceFacade.getService(FetchExtraPayInfoInterface::class.java)
            val skuList = extraPayInterface?.fetchProductIds()
            if (skuList.isNullOrEmpty()) {
                return@launch
            }
            // A throwaway client with a no-op listener. It is not stored in the billingClient
            // field, so disconnectBillingClient never touches it, and only the collect below ends
            // it.
            val billingClient = BillingClient
                .newBuilder(activity)
                .setListener { responseCode, list -> }
                .enablePendingPurchases()
                .build()

            // connectionFlow emits a response code. OK queries the SKU list and any other code
            // goes to payFailFlow. flatMapConcat handles each code in turn.
            connectionFlow(billingClient)
                .flowOn(Dispatchers.IO)
                .flatMapConcat {
                    when (it) {
                        BillingClient.BillingResponseCode.OK -> querySkuFlow(billingClient, skuList)
                        else -> payFailFlow(billingClient)
                    }
                }.catch {
                    // Exceptions are only logged. Nothing reaches a callback and the connection is
                    // not ended on this path.
                    logGooglePayParamsV2(mapOf(
                        "process" to "fetchSkuDetails",
                        "stage" to "catch",
                        "exception" to it.stackTraceToString(),
                        "uniqueId" to billingClient.identityHash().toString(),
                    ))
                }.collect {
                    // The emitted value is not read here. Every emission logs success and ends the
                    // connection, so the first emission already closes the client.
                    logGooglePayParamsV2(mapOf(
                        "process" to "fetchSkuDetails",
                        "stage" to "success",
                        "uniqueId" to billingClient.identityHash().toString(),
                    ))
                    billingClient.endConnection()
                }
        }
    }

    /**
     * The flag is set before the client exists, so any update this client delivers is reported
     * with itemAlreadyOwned true.
     */
    fun startPurchase(activity: Activity, callback: PurchaseCallback?) {
        isPurchaseInProgress = true
        // createBillingClient also stores the client in the shared field, which
        // consumeOrdersAction sets again.
        val billingClient = createBillingClient(activity)
        GlobalScope.launch(Dispatchers.Main) {
            // consumeOrdersAction launches its own coroutine, so this launch only moves the call
            // onto the main thread.
            consumeOrdersAction(billingClient, callback)
        }
    }

    /**
     * Despite the name, this clears the charge and ends the shared client through
     * endConnectionAction.
     */
    fun queryPendingPurchases() {
        GlobalScope.launch(Dispatchers.Main) {
            endConnectionAction()
        }
    }

    internal fun clearChargeResult() {
        chargeResult = null
    }

    @Suppress("DEPRECATION")
    private fun createBillingClient(activity: Activity): BillingClient {
        // The listener reports on the client it was built for, not on the shared field
        var tmpClient: BillingClient? = null
        // chargeResult and isPurchaseInProgress are read when the listener fires, not when the
        // client is built. An update is therefore reported against whatever charge is current at
        // that moment.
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
                // notifyPurchaseResult moves to the main thread, and receivePayResult then
                // launches again on scope, so the listener returns at once.
                notifyPurchaseResult(
                    activity, tmpClient, chargeResult, result.responseCode, orders, isPurchaseInProgress
                )
            }
            .enablePendingPurchases()
            .build()
        tmpClient = client
        // Stored so that disconnectBillingClient, finishConsumeOrders and the error paths in
        // receivePayResult can end this client.
        billingClient = client
        return client
    }

    /**
     * endConnection is called only on a ready client, but the field is nulled either way, so a
     * second call does nothing.
     */
    internal fun disconnectBillingClient() {
        billingClient?.run {
            if (isReady) {
                endConnection()
            }
        }
        billingClient = null
    }

    /**
     * The first call creates the owner, logs, sets up the shared connection flow and starts one
     * observer. Later calls reuse the owner. connect(activity) runs on every call, for a new or an
     * existing owner.
     */
    private fun getOrCreateOwner(activity: FragmentActivity): BillingClientOwner {
        val owner = billingClientOwner ?: BillingClientOwner(activity).also {
            billingClientOwner = it
            logGooglePayParams(mapOf("process" to "billingClientOwner"))
            // SharingStarted.Eagerly starts collecting at once in the process-wide lifecycle
            // scope. flatMapLatest cancels the connection flow of a previous client when the owner
            // emits a new one.
            it.billingClientFlow
                .flatMapLatest { client -> connectionFlow(client) }
                .shareIn(ProcessLifecycleOwner.get().lifecycleScope, SharingStarted.Eagerly, replay = 1)
            // Only a newly created owner gets an observer, so each owner is collected by exactly
            // one observerLambda.
            launchOwnerObserver(it)
        }
        billingClientOwner?.connect(activity)
        return owner
    }

    private fun releaseOwner() {
        billingClientOwner?.disconnect()
    }

    /**
     * Disconnects the owner, waits RetryConfig.waitTime, then asks for a client again.
     * billingClientOwner stays set after releaseOwner, so getBillingClient takes the
     * existing-owner branch and does not call getOrCreateOwner.
     */
    internal suspend fun retryGooglePay(activity: FragmentActivity): BillingClient? {
        logPayEvent("google_launch", "retry", "")
        releaseOwner()
        delay(RetryConfig.waitTime)
        return activity.getBillingClient()
    }

    /**
     * Get or create connected-Client
     */
    internal suspend fun FragmentActivity.getBillingClient(): BillingClient? {
        // An existing owner is used as it is. Only when none exists is one created and connected.
        // first() returns the first value that passes retryFlow with gapTime and maxTime, and the
        // log records whether that value was null.
        return (billingClientOwner ?: getOrCreateOwner(this)).billingClientFlow
            .retryFlow(RetryConfig.gapTime, RetryConfig.maxTime)
            .first().also {
            logGooglePayParams(mapOf("process" to "get client ${it == null}"))
        }
    }

    /**
     * The observer runs in GlobalScope and nothing here cancels it, so it collects for the life of
     * the process.
     */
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
        GlobalScope.launch(Dispatchers.Main) {
            receivePayResult(activity, client, chargeResult, code, orderList, purchaseChargeInProgress)
        }
    }

    /**
     * Passes the client, the purchases and the charge to consumePurchasesFlow. purchases has no
     * default, so a one-argument call such as queryPurchasesFlow(billingClient) cannot match this
     * function and resolves to the imported app.billing3.queryPurchasesFlow.
     */
    private fun queryPurchasesFlow(
        client: BillingClient?,
        purchases: List<Purchase>?,
        chargeResult: ChargeResult? = null
    ): Flow<Any> = consumePurchasesFlow(client, purchases, chargeResult = chargeResult)

    /**
     * Report pay result
     */
    private fun reportPayResult(chargeResult: ChargeResult?, startTime: Long, success: Boolean, code: Int) {
        // Both ends come from elapsedRealtime. For example, a start of 10000 and an end of 12500
        // give a timeCost of 2500 ms.
        val endTime = SystemClock.elapsedRealtime()
        val timeCost = endTime - startTime
        val source = chargeResult?.source ?: ""
        logGooglePayProcess(
            "handle_pay_result", timeCost, endTime, success, code, source
        )
    }


    /**
     * 查询未消耗订单
     */
    fun consumeOrdersAction(billingClient: BillingClient, callback: PurchaseCallback?) {
        // Stored so that finishConsumeOrders ends this client. The coroutine uses a fresh scope
        // that is not tied to any lifecycle.
        GooglePayManager.billingClient = billingClient
        CoroutineScope(Dispatchers.Main).launch {
            connectionFlow(billingClient)
                .flowOn(Dispatchers.IO)
                .flatMapLatest { mode ->
                    if (mode == 0) {
                        // When the mode is 0 (BillingResponseCode.OK), the client first queries
                        // purchases and then passes each result p, with the client, to the
                        // two-argument member queryPurchasesFlow. Any other mode goes to
                        // payFailFlow.
                        queryPurchasesFlow(billingClient).flatMapLatest { p ->
                            queryPurchasesFlow(billingClient, p)
                        }
                    } else {
                        payFailFlow(billingClient)
                    }
                }.catch {
                    // Exceptions are only logged, and the client stays connected on this path.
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
                    // Only Purchase emissions reach the callback. They arrive with no charge and
                    // itemAlreadyOwned true.
                    if (it is Purchase) {
                        callback?.onPurchase(it, null, true)
                    }
                    // The first emission of any kind, Purchase or not, disconnects the shared
                    // client.
                    finishConsumeOrders()
                }
        }
    }

    // 尝试重新连接 googlePlay，达到从连接失败->连接的连续性
    fun billingClientFlow(billingClientOwner: BillingClientOwner): Flow<Any?> {
        // For each client the owner emits, connectionAsFlow runs. A null client gives an empty
        // flow. flatMapLatest cancels the work for a previous client when a new one arrives.
        var owner = billingClientOwner
        return owner.billingClientFlow.flatMapLatest { client ->
            logGooglePayParams(mapOf(
                "process" to "execute connectionAsFlow ${owner.billingClientFlow.hashCode()}"
            ))
            (client?.let { connectionAsFlow(it) } ?: flowOf())
                .retry(RetryConfig.retryConnectionCount) {
                    // The predicate always returns true, so any exception is retried after
                    // retryConnectionTime until retryConnectionCount is used up. After that the
                    // exception propagates.
                    delay(RetryConfig.retryConnectionTime)
                    return@retry true
                }
        }
    }

    /**
     * The charge is cleared before the client is disconnected, so a new startGooglePay is accepted
     * as soon as this coroutine has run.
     */
    fun endConnectionAction() {
        CoroutineScope(Dispatchers.Main).launch {
            logPayEvent("google_launch", "endConnection", "")
            clearChargeResult()
            disconnectBillingClient()
        }
    }

    fun handlePayResult(billingClient: BillingClient?, mChargeResult : ChargeResult?, startTime : Long) {
        // Runs on the IO dispatcher. Only a charge whose SKU came from the cache does any work.
        // The outer flow never emits, so collect() just drives it to completion.
        CoroutineScope(Dispatchers.IO).launch {
            flow<Unit> {
                if (mChargeResult != null && mChargeResult.skuFromCache) {
                    // getSkuCache runs while flowOf is being built, before catch is attached. An
                    // exception it throws therefore skips the inner catch and reaches the outer
                    // one.
                    flowOf(SkuCacheManager.getSkuCache(mChargeResult.payUrl)).catch {
                        logGooglePayParamsV2(mapOf(
                            "process" to "handlePayResult",
                            "stage" to "skuCacheFail",
                            "status" to "cache",
                            "fromCache" to mChargeResult.skuFromCache.toString(),
                            "uniqueId" to billingClient?.identityHash().toString(),
                            "source" to mChargeResult.source
                        ))
                        clearChargeResult()
                    }.collect {
                        // The cached value is not used; it is only logged under status querySku.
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
                // Any failure in the block reports -1006 to the current callback, logs the end of
                // the attempt and releases the charge.
                callback?.onError(-1006)
                payEnd(mChargeResult, startTime, false, -1006)
                clearChargeResult()
            }.collect()
        }
    }

    /**
     * The cost is currentTimeMillis minus startTime, so startTime must be a currentTimeMillis
     * value for the cost to be a real duration.
     */
    private fun payEnd(chargeResult: ChargeResult?, startTime: Long, success: Boolean, code: Int) {
        logPayEvent(
            "google_launch",
            "onPayResult",
            "status: ${if (success) "success" else "fail"}, code: $code, cost: ${System.currentTimeMillis() - startTime}, source: ${chargeResult?.source}"
        )
    }


    /**
     * Launches the billing flow prepared in chargeResult.skuDetail on the given client, for the
     * activity of the running charge; nothing happens without either.
     */
    private fun startGooglePay(client: BillingClient?, chargeResult: ChargeResult) {
        // If the activity has been collected or no flow params are prepared, nothing is launched
        // and no callback is made.
        val activity = activityRef?.get() ?: return
        val params = chargeResult.skuDetail ?: return
        client?.launchBillingFlow(activity, params)
    }

    // 未消耗订单处理完成后断开连接
    private fun finishConsumeOrders() {
        // Runs after the first emission of consumeOrdersAction and ends the client stored there.
        disconnectBillingClient()
    }

    fun startConnection(activity: FragmentActivity) {
        // The work runs on scope. This call clears any pending charge and replaces activityRef
        // before connecting.
        scope.launch {
            logPayEvent("google_launch", "startConnection", "")
            activityRef = WeakReference(activity)
            clearChargeResult()
            connect(activity)
        }
    }

    private fun connect(activity: FragmentActivity) {
        // getOrCreateOwner connects the owner and, for a new owner, starts observerLambda.
        getOrCreateOwner(activity)
    }

    // Purchase updates are collected in their own coroutine (launchOwnerObserver), so
    // startConnection returns without waiting for them.
    private suspend fun observerLambda(owner: BillingClientOwner) {
        run {
            // filterNotNull skips null emissions. onEach does all the work, one purchase update at
            // a time.
            owner.purchaseResultFlow
                .filterNotNull()
                .onEach {
                    // The activity is read when each update arrives and may be null. It is passed
                    // on as it is.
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
                                isPurchaseInProgress
                            )
                        }
                }
                .collect(object : FlowCollector<PurchasesUpdatedListenerResult> {
                    // The collector only logs. receivePayResult launches its own coroutine, so
                    // collection does not wait for the update to be handled.
                    override suspend fun emit(value: PurchasesUpdatedListenerResult) {
                        logPayEvent("google_pay", "collect", "")
                    }
                })
        }
    }

    /**
     * billingResult is a client, not a billing result. itemAlreadyOwned carries
     * isPurchaseInProgress from the caller. The local startTime measures only the handling of this
     * update.
     */
    private fun receivePayResult(
        activity: Activity?,
        billingResult: BillingClient?,
        chargeResult: ChargeResult?,
        code: Int,
        purchases: List<Purchase>?,
        itemAlreadyOwned: Boolean
    ) {
        scope.launch {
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

            // The when expression yields the flow to run for this code. For example,
            // ITEM_ALREADY_OWNED re-queries purchases before consuming, and any code not listed
            // goes to the failure branch with that code.
            when (code) {
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                    chargeResult?.run {
                        logPayEvent(
                            "google_pay",
                            "fail",
                            source,
                            orderId ?: "",
                            ext = mapOf(
                                "code" to -1002,
                                "product" to product,
                                "payVersion" to (payVersion ?: ""),
                            )
                        )
                    }
                    // A service disconnect is logged and passed to payFailFlow as -1002 rather
                    // than as the library code.
                    payFailFlow(billingResult, -1002)
                }

                BillingClient.BillingResponseCode.OK -> {
                    chargeResult?.run {
                        // Inside run, this.startTime is the charge's own start time, not the local
                        // startTime, so the duration covers the whole charge.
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
                    // The purchases delivered with the update are consumed for this charge.
                    queryPurchasesFlow(billingResult, purchases, chargeResult)
                }

                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    // The result of the fresh query is ignored. It only runs before the purchases
                    // from the update are consumed.
                    queryPurchasesFlow(billingResult).flatMapLatest {
                        queryPurchasesFlow(billingResult, purchases, chargeResult)
                    }
                }

                else -> {
                    chargeResult?.run {
                        logPayEvent(
                            "google_pay",
                            "fail",
                            source,
                            orderId ?: "",
                            ext = mapOf(
                                "code" to code,
                                "product" to product,
                                "payVersion" to (payVersion ?: ""),
                            )
                        )
                    }
                    payFailFlow(billingResult, code)
                }
            }.catch {
                // Any exception from the chosen flow is reported as PAY_CODE_QUERY_FAIL. The
                // logged duration is measured from the local startTime.
                logPayEvent(
                    "google_pay",
                    "fail",
                    chargeResult?.source ?: "",
                    chargeResult?.orderId ?: "",
                    ext = mapOf(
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

                callback?.onError(PAY_CODE_QUERY_FAIL)
                reportPayResult(chargeResult, startTime, false, PAY_CODE_QUERY_FAIL)
                // This checks the shared field, not the billingResult parameter.
                // disconnectBillingClient ends whatever client that field holds.
                if (billingClient != null) {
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
                    // Success reports the Purchase with the charge and the itemAlreadyOwned flag,
                    // then releases the charge.
                    if (value is Purchase) {
                        reportPayResult(chargeResult, startTime, true, 0)
                        callback?.onPurchase(value, chargeResult, itemAlreadyOwned)
                        clearChargeResult()
                    } else {
                        // An Int emission is taken as a response code, and any other non-Purchase
                        // value becomes -1001.
                        val resultCode = if (value is Int) value else -1001
                        DebugLog.logDebug(
                            "googlegooglePay",
                            "pay error ${chargeResult?.skuFromCache} $resultCode"
                        )
                        // When a cached SKU fails with DEVELOPER_ERROR, the code drops the cache
                        // entry, loads fresh details through skuPanelFlow and returns without
                        // reporting an error. Setting skuFromCache to false means a second
                        // DEVELOPER_ERROR on the same charge takes the normal failure path.
                        if (chargeResult != null && chargeResult.skuFromCache) {
                            if (resultCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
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
                                            // A failure while loading fresh details reports
                                            // PAY_CODE_SKU_FAIL and releases the charge.
                                            callback?.onError(PAY_CODE_SKU_FAIL)
                                            if (billingClient != null) {
                                                disconnectBillingClient()
                                            }
                                            clearChargeResult()
                                        }
                                        .collect(object : FlowCollector<Any> {
                                            override suspend fun emit(emitted: Any) {
                                                // skuPanelFlow emits 0 once it has launched the
                                                // panel with the fresh details itself.
                                                if (emitted == 0) return
                                                @Suppress("UNCHECKED_CAST")
                                                val value = emitted as? List<SkuDetails>
                                                // A value that is not a list casts to null and is
                                                // handled like an empty list: the code reports
                                                // PAY_CODE_SKU_EMPTY and releases the charge.
                                                if (value.isNullOrEmpty()) {
                                                    callback?.onError(PAY_CODE_SKU_EMPTY)
                                                    if (billingClient != null) {
                                                        disconnectBillingClient()
                                                    }
                                                    clearChargeResult()
                                                } else {
                                                    // Only the first SkuDetails is used to build the new
                                                    // flow params, which the private startGooglePay
                                                    // launches on the same client.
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
                                return
                            }
                        }

                        // The normal failure path reports the code, logs the result and releases
                        // the charge.
                        callback?.onError(resultCode)
                        reportPayResult(chargeResult, startTime, false, resultCode)
                        // For USER_CANCELED the client stays connected, so another attempt can
                        // reuse it. Every other code disconnects it.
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
