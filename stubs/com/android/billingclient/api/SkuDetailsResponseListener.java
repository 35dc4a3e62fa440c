// Stand-in for Google Play Billing's SkuDetailsResponseListener.
package com.android.billingclient.api;

import java.util.List;

/** Answer of querySkuDetailsAsync; the list may be null. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
