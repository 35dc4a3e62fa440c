/*
 * Owns the BillingClient for the process lifecycle and publishes it, along with the latest
 * purchase update, as StateFlows. A client is built on process ON_CREATE or on demand through
 * connect, and is dropped on disconnect or ON_DESTROY. Every client built here shares one listener
 * that writes into purchaseResultFlow. Building a client does not start its connection; collectors
 * of billingClientFlow are left to do that.
 */
package com.netease.live.overseas.payment.impl.v2.connection

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.android.billingclient.api.BillingClient
import app.billing.logGooglePayParams
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import com.android.billingclient.api.PurchasesUpdatedListener
import app.log2.DebugLog
import app.billing2.PurchasesUpdatedListenerResult

class BillingClientOwner(private val activity: FragmentActivity) : DefaultLifecycleObserver {
    private val billingClientState = MutableStateFlow<BillingClient?>(null)
    val billingClientFlow = billingClientState.asStateFlow()

    private val purchaseResultState = MutableStateFlow<PurchasesUpdatedListenerResult?>(null)
    val purchaseResultFlow = purchaseResultState.asStateFlow()

    private val purchasesUpdatedListener = PurchasesUpdatedListener { result, purchaseList ->
        DebugLog.logDebug("googlegooglePay", "BillingClientOwner purchasesUpdatedListener ${result.responseCode}")
        purchaseResultState.value = PurchasesUpdatedListenerResult(result, purchaseList)
    }

    init {
        // Adding the observer brings it up to the lifecycle's current state, so onCreate runs at
        // once if the process is already created.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

    }

    private fun isBillingClientReady(): Boolean {
        return billingClientState.value?.isReady ?: false
    }

    /**
     * Returns true only when it builds a new client; any existing client, ready or not, is kept
     * and false is returned. The old purchase result is cleared first, so collectors do not see a
     * stale update alongside the new client.
     */
    fun connect(context: Context): Boolean {
        if (billingClientState.value == null) {
            purchaseResultState.value = null
            logGooglePayParams(mapOf("process" to "create connection in owner"))
            billingClientState.value =
                BillingClient.newBuilder(context.applicationContext)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build()
            return true
        }
        return false
    }

    fun disconnect() {
        // endConnection is called only on a ready client, and its exceptions are caught. The
        // reference is cleared in every case, so a later connect builds a new client.
        if (isBillingClientReady()) {
            logGooglePayParams(mapOf("process" to "end connection in owner"))
            runCatching {
                billingClientState.value?.endConnection()
            }.onFailure {
                it.printStackTrace()
            }
        }
        logGooglePayParams(mapOf("process" to "end connection in owner set null"))
        billingClientState.value = null
    }

    override fun onCreate(owner: LifecycleOwner) {
        DebugLog.logDebug("googlegooglePay", "BillingClientOwner onCreate")
        // Unlike connect, this replaces any client already held and leaves purchaseResultFlow as
        // it is.
        billingClientState.value =
            BillingClient.newBuilder(activity.applicationContext)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        DebugLog.logDebug("googlegooglePay", "BillingClientOwner onDestroy")
        billingClientState.value?.endConnection()
        billingClientState.value = null
    }
}
