/*
 * Emits a single error code, by default the same -1001 used for an empty purchase list, and then
 * waits for the collector to cancel. On close it ends the billing client's connection.
 */
package app.billing3

import app.billing.identityHash
import app.billing.logGooglePayParamsV2
import com.android.billingclient.api.BillingClient
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

fun payFailFlow(client: BillingClient?, errorCode: Int = -1001): Flow<Any> {
    return callbackFlow {
        logGooglePayParamsV2(
            mapOf(
                "process" to "payFailFlow",
                "stage" to "fail",
                "errorCode" to errorCode,
                "uniqueId" to (client?.let { it.identityHash() }).toString(),
            )
        )

        // The channel is never closed, so the collector must cancel or stop after the first value.
        trySend(errorCode)

        // Runs only on cancellation, so endConnection happens after the collector stops.
        awaitClose {
            logGooglePayParamsV2(
                mapOf(
                    "process" to "payFailFlow",
                    "stage" to "awaitClose",
                    "errorCode" to errorCode,
                    "uniqueId" to (client?.let { it.identityHash() }).toString(),
                )
            )

            // End the connection if the client is still ready.
            if (client?.isReady == true) client.endConnection()
        }
    }
}
