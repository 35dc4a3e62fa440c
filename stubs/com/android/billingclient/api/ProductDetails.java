// Stand-in for Google Play Billing's ProductDetails: one product as the store describes it, kept
// as its JSON text.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetails {

    /**
     * The JSON text the details were made from. Named zza as in the released library: the app's
     * sku cache (app.billing2.getInternalString) reads this field by that name, and the cached
     * text comes back through the String constructor below.
     */
    private final String zza;
    private final String productId;
    private final String productType;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    /** Not public, as in the released library; the app's sku cache calls it by reflection. */
    ProductDetails(String jsonString) throws JSONException {
        this.zza = jsonString;
        JSONObject json = new JSONObject(jsonString);
        this.productId = json.optString("productId");
        this.productType = json.optString("type");
        JSONArray offers = json.optJSONArray("subscriptionOfferDetails");
        if (offers == null) {
            // Only subscriptions carry offers.
            this.subscriptionOfferDetails = null;
        } else {
            List<SubscriptionOfferDetails> list = new ArrayList<>();
            for (int i = 0; i < offers.length(); i++) {
                list.add(new SubscriptionOfferDetails(offers.getJSONObject(i)));
            }
            this.subscriptionOfferDetails = list;
        }
    }

    /**
     * The details the stand-in store gives for a requested product: there is no catalogue, so
     * the product's id also serves as its title and name.
     */
    static ProductDetails forProduct(String productId, String productType) {
        try {
            JSONObject json = new JSONObject()
                    .put("productId", productId)
                    .put("type", productType)
                    .put("title", productId)
                    .put("name", productId)
                    .put("description", "");
            return new ProductDetails(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getProductId() {
        return productId;
    }

    /** One of {@link BillingClient.ProductType}. */
    String getProductType() {
        return productType;
    }

    /** The offers of a subscription; null for an in-app product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + zza + "', productId='" + productId
                + "', productType='" + productType + "'}";
    }

    /** One offer of a subscription; the purchase flow needs its token. */
    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(JSONObject json) {
            this.offerToken = json.optString("offerIdToken");
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
