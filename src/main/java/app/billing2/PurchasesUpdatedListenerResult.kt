/*
 * Pairs a billing result with its purchase list, which may be null.
 */
package app.billing2

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

data class PurchasesUpdatedListenerResult(
    val result: BillingResult,
    val purchases: List<Purchase>?
)
