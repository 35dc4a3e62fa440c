// Stand-in for Google Play Billing's SkuDetails (the older product description), kept as its
// JSON text.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {

    private final String originalJson;
    private final JSONObject parsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.originalJson = jsonSkuDetails;
        this.parsedJson = new JSONObject(jsonSkuDetails);
    }

    /**
     * The details the stand-in store gives for a requested sku: there is no catalogue, so the
     * sku's id also serves as its title.
     */
    static SkuDetails forSku(String sku, String skuType) {
        try {
            JSONObject json = new JSONObject()
                    .put("productId", sku)
                    .put("type", skuType)
                    .put("title", sku)
                    .put("description", "");
            return new SkuDetails(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    /** One of {@link BillingClient.SkuType}. */
    String getType() {
        return parsedJson.optString("type");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
