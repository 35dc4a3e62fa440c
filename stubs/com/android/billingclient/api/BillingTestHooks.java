// Test hook of the Google Play Billing stand-in (BillingClient). By default every purchase flow
// ends unpaid. A TEST may call setPaid so that the next launchBillingFlow answers OK with a
// purchase; the app's own path (verify with the backend, credit, consume) then runs on it. A
// test may also call addOwned: a paid purchase the app has not consumed yet. The app and its
// start-up never call this class; only tests do.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BillingTestHooks {

    /** Whether the next launchBillingFlow is paid, and with which purchase (null: made up). */
    private static boolean nextPaid;
    private static Purchase nextPurchase;

    /** Paid purchases not yet consumed, with their product types. */
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<String> ownedTypes = new ArrayList<>();

    private static final Random random = new Random();

    private BillingTestHooks() {
    }

    /**
     * The next launchBillingFlow answers OK with a purchased, unacknowledged purchase of the
     * product it launches (a fresh order id and purchase token).
     */
    public static synchronized void setPaid() {
        nextPaid = true;
        nextPurchase = null;
    }

    /** The next launchBillingFlow answers OK with the given purchase. */
    public static synchronized void setPaid(Purchase purchase) {
        nextPaid = true;
        nextPurchase = purchase;
    }

    /**
     * The store holds a paid purchase of this product that the app has not consumed yet (as when
     * the app was closed between paying and consuming); returns it.
     */
    public static synchronized Purchase addOwned(String packageName, String productId, String productType) {
        Purchase purchase = newPurchase(packageName, java.util.Collections.singletonList(productId), null);
        owned.add(purchase);
        ownedTypes.add(productType);
        return purchase;
    }

    /** Back to unpaid flows, with no owned purchases. */
    public static synchronized void reset() {
        nextPaid = false;
        nextPurchase = null;
        owned.clear();
        ownedTypes.clear();
    }

    /**
     * The purchase for a flow being launched if a test set it paid (then it is owned until
     * consumed, and later flows are unpaid again), else null.
     */
    static synchronized Purchase takePaid(String packageName, BillingFlowParams params) {
        if (!nextPaid) {
            return null;
        }
        Purchase purchase = nextPurchase != null ? nextPurchase
                : newPurchase(packageName, params.getProductIds(), params.getObfuscatedAccountId());
        nextPaid = false;
        nextPurchase = null;
        owned.add(purchase);
        ownedTypes.add(params.getProductType());
        return purchase;
    }

    /** Removes the owned purchase with this token; false when none has it. */
    static synchronized boolean consume(String purchaseToken) {
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i).getPurchaseToken().equals(purchaseToken)) {
                owned.remove(i);
                ownedTypes.remove(i);
                return true;
            }
        }
        return false;
    }

    static synchronized List<Purchase> owned(String productType) {
        List<Purchase> result = new ArrayList<>();
        for (int i = 0; i < owned.size(); i++) {
            if (ownedTypes.get(i).equals(productType)) {
                result.add(owned.get(i));
            }
        }
        return result;
    }

    private static Purchase newPurchase(String packageName, List<String> productIds, String obfuscatedAccountId) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                            random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)))
                    .put("packageName", packageName)
                    .put("productId", productIds.isEmpty() ? "" : productIds.get(0))
                    .put("productIds", new JSONArray(productIds))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("quantity", 1)
                    .put("acknowledged", false);
            if (obfuscatedAccountId != null) {
                json.put("obfuscatedAccountId", obfuscatedAccountId);
            }
            // No store key signs it here.
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
