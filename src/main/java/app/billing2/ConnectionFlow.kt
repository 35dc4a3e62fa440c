/*
 * Turns the billing client's connection callbacks into a flow of response codes, and adds an
 * operator that waits for a client to become ready. connectionAsFlow starts the connection and
 * keeps the flow open until the listener cancels it. The listener sends each setup code, sends -1
 * on disconnect, and cancels on disconnect or on any setup code other than 0 or 1. retryFlow polls
 * isReady for each upstream client and emits it once ready, or emits null if maxTime passes first.
 */
package app.billing2

import app.billing.logGooglePayParams
import app.billing.logPayEvent
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.BillingClientStateListener
import java.util.concurrent.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.flow.transformLatest

@OptIn(ExperimentalCoroutinesApi::class)
suspend fun connectionAsFlow(client: BillingClient): Flow<Int> = callbackFlow {
    logGooglePayParams(mapOf("process" to "connectionAsFlow startConnection"))
    val listener = BillingSetupListener(this)
    // 开始连接，连接结果通过 listener 发送到 flow
    client.startConnection(listener)
    // callbackFlow needs this suspension to stay open after startConnection returns; it ends only
    // when the listener cancels or the collector stops, and nothing is released on close.
    awaitClose { }
}

@OptIn(ExperimentalCoroutinesApi::class)
fun Flow<BillingClient?>.retryFlow(
    retryConnectionTime: Long,
    maxTime: Long
): Flow<BillingClient?> = transformLatest { bundleChain ->
    val resultingFlow: Flow<BillingClient?> = flow {
        logGooglePayParams(mapOf("process" to "resultingFlow flow"))
        // A missing or not-ready client throws here, and the retry below turns that throw into
        // another attempt.
        if (bundleChain?.isReady == true) emit(bundleChain)
        else throw RuntimeException("BillingClient Not ready")
    }
        .retry { e ->
            logGooglePayParams(mapOf("process" to "resultingFlow retry"))
            (e is RuntimeException).also { delay(retryConnectionTime) }
        }

    // Suppose maxTime is 5000 and retryConnectionTime is 3000, and the client never becomes ready:
    // it is checked at about 0 and 3000 ms, then null is emitted at 5000 ms.
    val waitUntilReady: Flow<BillingClient?> = flow {
        val result = withTimeoutOrNull(maxTime) {
            resultingFlow.collect { emit(it) }
        }
        // withTimeoutOrNull returns Unit once collection completes, so null here means only that
        // the timeout hit.
        if (result == null) {
            logGooglePayParams(mapOf("process" to "withTimeoutOrNull"))
            emit(null)
        } else {
            logGooglePayParams(mapOf("process" to "waitUntilReady"))
        }
    }

    // transformLatest cancels this wait when upstream emits a newer client, so only the latest
    // client is awaited.
    emitAll(waitUntilReady)
}

/**
 * 监听 Billing 连接状态，把响应码发送到 flow；连接失败或断开时取消 flow。
 */
private class BillingSetupListener(
    private val channel: ProducerScope<Int>
) : BillingClientStateListener {

    override fun onBillingSetupFinished(result: BillingResult) {
        val code = result.responseCode
        // If trySend fails, the failure is dropped, so the logging below still runs.
        runCatching { channel.trySend(code) }
        logGooglePayParams(mapOf("process" to "onBillingSetupFinished $code"))
        logPayEvent("google_connect", "onBillingSetupFinished", "", "", 0, mapOf("code" to code.toString()))
        // 0、1 以外的响应码视为连接失败
        if (code != 0 && (code != 1)) {
            // For example, code 3 is sent first and then the flow is cancelled.
            channel.cancel(CancellationException("onBillingSetupFinished failed with responseCode=$code"))
        }
    }

    override fun onBillingServiceDisconnected() {
        logGooglePayParams(mapOf("process" to "connectionAsFlow onBillingServiceDisconnected"))
        logPayEvent("google_connect", "onBillingServiceDisconnected", "", "", 0, emptyMap())
        // The -1 is sent before cancel, so a collector can see the disconnect code.
        runCatching { channel.trySend(-1) }
        channel.cancel(CancellationException("onBillingServiceDisconnected"))
    }
}
