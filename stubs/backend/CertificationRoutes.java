// Real-person certification routes: the app's CertificateApi (laike/user/auth/info, read by the
// settings screen): whether the signed-in user has passed certification, and the real name it
// confirmed; and RealIdentityApi (laike/user/auth/face): a passed face verification's token, which
// certifies the account. An account is certified once State.Account.realName is set; accounts start
// uncertified.
package backend;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class CertificationRoutes {

    private final State state;

    private CertificationRoutes(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        CertificationRoutes routes = new CertificationRoutes(state);
        router.add("POST", "/api/laike/user/auth/info", routes::authInfo);
        router.add("POST", "/api/laike/user/auth/face", routes::faceAuth);
    }

    /**
     * The token this stand-in counts as issued by the face verification vendor for a face that
     * passed against a name and id card: the face SDK's stand-in hands it to the app.
     */
    public static String faceToken(String name, String idCard) {
        return "face." + UUID.nameUUIDFromBytes(("face:" + name + ":" + idCard).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Fields token, name and idCard. A token issued for the name and id card certifies the account
     * under that name; answers the CertificateResult as authInfo does.
     */
    JSONObject faceAuth(Request request) {
        State.Account account = state.account(request.userId());
        if (account == null) {
            return Api.notLoggedIn();
        }
        String name = request.param("name");
        if (!request.param("token").equals(faceToken(name, request.param("idCard")))) {
            return Api.error(Api.WRONG_PARAM, "the face verification token was not issued for this name and id card");
        }
        synchronized (state) {
            account.realName = name;
        }
        return authInfo(request);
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
