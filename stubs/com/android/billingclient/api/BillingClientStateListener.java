// Stand-in for Google Play Billing's BillingClientStateListener.
package com.android.billingclient.api;

/**
 * Told when startConnection has finished, and when the connection to the billing service is
 * lost.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
