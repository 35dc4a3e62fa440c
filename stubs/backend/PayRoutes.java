// Recharge routes: the coin product page (PayInProductBO: levels of ProductMeta), the order apply
// (ApplyResult: paymentNo, and payUrl holding the store product id the billing flow buys), the
// Google Play callback that verifies a purchase and credits the coins, and the payment status
// (PaymentStatusResponse: 1 paid, 2 failed, 0 still open), and the pay log points (point/sync).
// Requests carry their fields as one JSON string in the form field "req", except the Google
// callback and the points, whose fields are plain form fields.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayRoutes {

    /** Open, paid and failed, as PaymentStatusResponse reads paymentStatus. */
    static final int STATUS_OPEN = 0;
    static final int STATUS_PAID = 1;
    static final int STATUS_FAILED = 2;

    /** The coin products: id, store product id, price (USD), coins. */
    private static final Object[][] PRODUCTS = {
            {1001L, "cheers_coin_60", "0.99", 60},
            {1002L, "cheers_coin_300", "4.99", 300},
            {1003L, "cheers_coin_980", "14.99", 980},
    };

    private static final class Order {
        final String paymentNo;
        final String userId;
        final long productId;
        final String storeProductId;
        final int coins;
        int status = STATUS_OPEN;

        Order(String paymentNo, String userId, long productId, String storeProductId, int coins) {
            this.paymentNo = paymentNo;
            this.userId = userId;
            this.productId = productId;
            this.storeProductId = storeProductId;
            this.coins = coins;
        }
    }

    private final State state;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<JSONObject> points = new ArrayList<>();
    private long nextOrder = 1;

    private PayRoutes(State state) {
        this.state = state;
    }

    static PayRoutes register(Router router, State state) {
        PayRoutes routes = new PayRoutes(state);
        router.add("POST", "/api/social/middle/pay/payin/product/page", routes::productPage);
        router.add("POST", "/api/social/middle/pay/payment/payin/apply", routes::apply);
        router.add("POST", "/api/social/middle/pay/channel/payin/callback/laike/google/app",
                routes::googleCallback);
        router.add("POST", "/api/social/middle/pay/payment/status", routes::status);
        router.add("POST", "/api/laike/finance/point/sync", routes::point);
        return routes;
    }

    /** req: regionCode, appType, payType. */
    JSONObject productPage(Request request) {
        if (state.account(request.userId()) == null) {
            return Api.notLoggedIn();
        }
        JSONArray levels = new JSONArray();
        for (Object[] product : PRODUCTS) {
            levels.put(Api.obj("product", Api.obj(
                    "id", product[0],
                    "title", product[3] + " coins",
                    "paymentPrice", product[2],
                    "paymentCurrency", "USD",
                    "receiveAmount", product[3],
                    "receiveCurrency", "coin")));
        }
        return Api.ok(Api.obj("levels", levels, "lastProductId", PRODUCTS[0][0]));
    }

    /** req: productId, regionCode, appType, payType, code. */
    JSONObject apply(Request request) {
        String userId = request.userId();
        if (state.account(userId) == null) {
            return Api.notLoggedIn();
        }
        Object[] product = product(req(request).optLong("productId", -1));
        if (product == null) {
            return Api.ok(Api.obj("success", false));
        }
        synchronized (this) {
            String paymentNo = "P" + System.currentTimeMillis() + "-" + nextOrder++;
            orders.put(paymentNo, new Order(paymentNo, userId, (Long) product[0], (String) product[1], (Integer) product[3]));
            return Api.ok(Api.obj("success", true, "paymentNo", paymentNo, "payUrl", product[1]));
        }
    }

    /**
     * Fields orderId (the paymentNo), packageName, productId (store product id), purchaseStatus
     * (1 = purchased), purchaseTimeStamp, purchaseToken. A purchased order with a token is paid and
     * its coins credited once; anything else fails the order. A purchase the app finds unconsumed
     * at start comes without orderId: it pays the user's oldest open order for that store product.
     */
    JSONObject googleCallback(Request request) {
        String userId = request.userId();
        if (state.account(userId) == null) {
            return Api.notLoggedIn();
        }
        synchronized (this) {
            Order order = request.param("orderId").isEmpty()
                    ? oldestOpenOrder(userId, request.param("productId"))
                    : orders.get(request.param("orderId"));
            if (order == null || !order.userId.equals(userId)) {
                return Api.error(Api.WRONG_PARAM, "no such order");
            }
            if (order.status == STATUS_PAID) {
                return Api.ok(null);
            }
            boolean purchased = "1".equals(request.param("purchaseStatus"))
                    && !request.param("purchaseToken").isEmpty();
            if (!purchased) {
                order.status = STATUS_FAILED;
                return Api.error(Api.WRONG_PARAM, "purchase not completed");
            }
            order.status = STATUS_PAID;
            State.Account account = state.account(userId);
            synchronized (state) {
                state.setBalance(userId, account.coinBalance + order.coins, account.freeChatBalance);
            }
            return Api.ok(null);
        }
    }

    /** req: userId, paymentNo. */
    JSONObject status(Request request) {
        if (state.account(request.userId()) == null) {
            return Api.notLoggedIn();
        }
        String paymentNo = req(request).optString("paymentNo", "");
        synchronized (this) {
            Order order = orders.get(paymentNo);
            if (order == null) {
                return Api.error(Api.WRONG_PARAM, "no such order");
            }
            return Api.ok(Api.obj("paymentNo", paymentNo, "paymentStatus", order.status));
        }
    }

    /** Field point: one pay log point (a LogItem as JSON), kept in the order received. */
    JSONObject point(Request request) {
        try {
            JSONObject point = new JSONObject(request.param("point"));
            synchronized (this) {
                points.add(point);
            }
            return Api.ok(null);
        } catch (JSONException e) {
            return Api.error(Api.WRONG_PARAM, "point is not JSON");
        }
    }

    /** The pay log points received so far. */
    public synchronized List<JSONObject> points() {
        return new ArrayList<>(points);
    }

    private Order oldestOpenOrder(String userId, String storeProductId) {
        // Orders are kept in the order they were applied for.
        for (Order order : orders.values()) {
            if (order.userId.equals(userId) && order.storeProductId.equals(storeProductId)
                    && order.status == STATUS_OPEN) {
                return order;
            }
        }
        return null;
    }

    private static Object[] product(long id) {
        for (Object[] product : PRODUCTS) {
            if ((Long) product[0] == id) {
                return product;
            }
        }
        return null;
    }

    private static JSONObject req(Request request) {
        try {
            return new JSONObject(request.param("req"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
