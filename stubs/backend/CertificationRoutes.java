// Real-person certification route of the app's CertificateApi (laike/user/auth/info, read by the
// settings screen): whether the signed-in user has passed certification, and the real name it
// confirmed. An account is certified once State.Account.realName is set; the face check that sets
// it runs in a page the stand-in does not serve, so accounts start uncertified.
package backend;

import org.json.JSONObject;

public final class CertificationRoutes {

    private final State state;

    private CertificationRoutes(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        CertificationRoutes routes = new CertificationRoutes(state);
        router.add("POST", "/api/laike/user/auth/info", routes::authInfo);
    }

    /** CertificateResult: {auth, userRealName}. */
    JSONObject authInfo(Request request) {
        State.Account account = state.account(request.userId());
        if (account == null) {
            return Api.notLoggedIn();
        }
        synchronized (state) {
            String realName = account.realName;
            return Api.ok(Api.obj("auth", realName != null, "userRealName", realName == null ? "" : realName));
        }
    }
}
