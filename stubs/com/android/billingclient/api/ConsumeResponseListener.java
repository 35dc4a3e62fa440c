// Stand-in for Google Play Billing's ConsumeResponseListener.
package com.android.billingclient.api;

/** Answer of consumeAsync, with the token that was asked to be consumed. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
