// Stand-in for Google Play Billing's BillingClient. The Play billing service is not part of this
// build, so this client talks to no store: it connects at once, describes any product it is asked
// about with plain fields (there is no catalogue), and every purchase flow ends unpaid, answered
// as USER_CANCELED with no purchases, unless a test has called BillingTestHooks.setPaid for it.
// A purchase bought that way stays owned until it is consumed. As from the real service, every
// answer reaches its listener on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    /** The feature id of the ProductDetails API ("fff" in the released library). */
    private static final String FEATURE_PRODUCT_DETAILS = "fff";

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Connects at once; the listener is then told OK. */
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /** Only the ProductDetails API is supported. */
    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        return result(FEATURE_PRODUCT_DETAILS.equals(feature)
                ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    /** Answers with details for each product asked about, in the order asked. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener listener) {
        if (!ready) {
            post(() -> listener.onProductDetailsResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<>()));
            return;
        }
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            details.add(ProductDetails.forProduct(product.getProductId(), product.getProductType()));
        }
        post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK), details));
    }

    /** Answers with details for each sku asked about, in the order asked. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            post(() -> listener.onSkuDetailsResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED), null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(SkuDetails.forSku(sku, params.getSkuType()));
        }
        post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details));
    }

    /**
     * Returns OK once the flow is "shown". Its outcome then goes to the purchases-updated
     * listener: USER_CANCELED with no purchases, or, when a test has set the flow paid, OK with
     * the purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        Purchase purchase = BillingTestHooks.takePaid(context.getPackageName(), params);
        if (purchase != null) {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.OK), purchases));
        } else {
            post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED), null));
        }
        return result(BillingResponseCode.OK);
    }

    /** OK when the token is an owned purchase, which is then no longer owned. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        int code;
        if (!ready) {
            code = BillingResponseCode.SERVICE_DISCONNECTED;
        } else {
            code = BillingTestHooks.consume(token)
                    ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        }
        post(() -> listener.onConsumeResponse(result(code), token));
    }

    /** The owned, not yet consumed purchases of the given product type. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!ready) {
            post(() -> listener.onQueryPurchasesResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<>()));
            return;
        }
        List<Purchase> owned = BillingTestHooks.owned(params.getProductType());
        post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned));
    }

    private void post(Runnable answer) {
        mainHandler.post(answer);
    }

    private static BillingResult result(int code) {
        return BillingResult.of(code, "");
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Accepted for the builder chain; the stand-in store makes no pending purchases. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context, listener);
        }
    }

    /** Response codes of the billing service. */
    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** Product types of the ProductDetails API. */
    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** Product types of the older SkuDetails API. */
    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
