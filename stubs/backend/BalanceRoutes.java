// The logged-in user's balance (com.netease.cheers.user.balance.Balance): coins and free chats,
// both 0 for a new account; State.setBalance changes them.
package backend;

import org.json.JSONObject;

public final class BalanceRoutes {

    private final State state;

    private BalanceRoutes(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        BalanceRoutes routes = new BalanceRoutes(state);
        router.add("POST", "/api/laike/chat/finance/balance/query", routes::balance);
    }

    /** No fields. */
    JSONObject balance(Request request) {
        State.Account account = state.account(request.userId());
        if (account == null) {
            return Api.notLoggedIn();
        }
        synchronized (state) {
            return Api.ok(Api.obj(
                    "coinBalance", account.coinBalance,
                    "freeChatBalance", account.freeChatBalance));
        }
    }
}
