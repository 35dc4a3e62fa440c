/*
 * Queries the client's purchases of the "subs" product type only and emits the resulting list
 * once, through a callbackFlow that stays open until the collector cancels.
 */
package app.billing3

import app.billing.identityHash
import app.billing.logGooglePayParamsV2
import app.billing.offerSafely
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

fun queryPurchasesFlow(client: BillingClient?): Flow<List<Purchase>> {
    return callbackFlow {
        logGooglePayParamsV2(
            mapOf(
                "process" to "queryPurchasesFlow",
                "stage" to "start",
                "uniqueId" to (client?.let { it.identityHash() }).toString(),
            )
        )
        // With a null client no query is made and the flow emits nothing. billingResult is
        // received but not read here, and the size logged is that of the same list handed to
        // offerSafely.
        client?.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType("subs")
                .build()
        ) { billingResult, purchases ->
            logGooglePayParamsV2(
                mapOf(
                    "process" to "queryPurchasesFlow",
                    "size" to purchases.size,
                    "uniqueId" to client.identityHash().toString(),
                )
            )
            offerSafely(purchases)
        }

        // Keeps the channel open after the single callback. Its block only logs and, unlike
        // payFailFlow, leaves the client connection as it is.
        awaitClose {
            logGooglePayParamsV2(
                mapOf(
                    "process" to "queryPurchasesFlow",
                    "stage" to "awaitClose",
                    "uniqueId" to (client?.let { it.identityHash() }).toString(),
                )
            )
        }
    }
}
