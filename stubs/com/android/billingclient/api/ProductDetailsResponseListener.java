// Stand-in for Google Play Billing's ProductDetailsResponseListener.
package com.android.billingclient.api;

import java.util.List;

/** Answer of queryProductDetailsAsync; the list is never null. */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
