// Stand-in for Google Play Billing's PurchasesResponseListener.
package com.android.billingclient.api;

import java.util.List;

/** Answer of queryPurchasesAsync; the list is never null. */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
