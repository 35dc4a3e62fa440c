// IM token routes. The IM account id is the user id (Profile.imAccId); a token is made per user and
// business name on first request and kept, so an IM stand-in can check it with
// State.imTokenValid. No chat room addresses are served.
package backend;

import org.json.JSONObject;

public final class ImRoutes {

    private final State state;

    private ImRoutes(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        ImRoutes routes = new ImRoutes(state);
        // NimAloneRoomUtils.fetchMiddleToken reads data.token (and data.accId for type 13).
        router.any("/api/middle/im/token-and-chatroom-addr/get", routes::token);
        // The token request with field bizName; the app's PathRewriteInterceptor sends
        // middle/im/token/get as laike/im/token/get.
        router.any("/api/laike/im/token/get", routes::token);
        router.any("/api/middle/im/token/get", routes::token);
        // NimAloneRoomUtils.fetchImtoToken reads data.imto.
        router.any("/api/livestream/im/imto", routes::imto);
    }

    /** Optional field bizName; answers token, accId, uid and bizName. */
    JSONObject token(Request request) {
        String userId = request.userId();
        if (userId == null) {
            return Api.notLoggedIn();
        }
        String bizName = request.param("bizName");
        return Api.ok(Api.obj(
                "token", state.imToken(userId, bizName),
                "accId", userId,
                "uid", Long.parseLong(userId),
                "bizName", bizName));
    }

    JSONObject imto(Request request) {
        String userId = request.userId();
        if (userId == null) {
            return Api.notLoggedIn();
        }
        return Api.ok(Api.obj("imto", state.imToken(userId, "")));
    }
}
