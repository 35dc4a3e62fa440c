// Follow and blacklist routes of user.follow.FollowApi, on the logged-in user's own lists. Repeating
// a follow or block, or undoing one that is not there, succeeds and changes nothing.
package backend;

import org.json.JSONObject;

public final class RelationRoutes {

    private final State state;

    private RelationRoutes(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        RelationRoutes routes = new RelationRoutes(state);
        router.add("POST", "/api/middle/user/follow", routes::follow);
        router.add("POST", "/api/middle/user/delfollow", routes::unfollow);
        router.add("POST", "/api/middle/blacklist/add", routes::block);
        router.add("POST", "/api/middle/blacklist/delete", routes::unblock);
    }

    /** Fields followId, type and an optional bizInfo (FollowRepository.follow). */
    JSONObject follow(Request request) {
        String userId = request.userId();
        if (userId == null) {
            return Api.notLoggedIn();
        }
        String targetId = request.param("followId");
        JSONObject error = checkTarget(userId, targetId, "follow");
        if (error != null) {
            return error;
        }
        state.follow(userId, targetId);
        return Api.ok(null);
    }

    /** The same fields as follow. */
    JSONObject unfollow(Request request) {
        String userId = request.userId();
        if (userId == null) {
            return Api.notLoggedIn();
        }
        String targetId = request.param("followId");
        JSONObject error = checkTarget(userId, targetId, "follow");
        if (error != null) {
            return error;
        }
        state.unfollow(userId, targetId);
        return Api.ok(null);
    }

    /** Field userId. */
    JSONObject block(Request request) {
        String userId = request.userId();
        if (userId == null) {
            return Api.notLoggedIn();
        }
        String targetId = request.param("userId");
        JSONObject error = checkTarget(userId, targetId, "block");
        if (error != null) {
            return error;
        }
        state.block(userId, targetId);
        return Api.ok(null);
    }

    /** Field userId. */
    JSONObject unblock(Request request) {
        String userId = request.userId();
        if (userId == null) {
            return Api.notLoggedIn();
        }
        String targetId = request.param("userId");
        JSONObject error = checkTarget(userId, targetId, "block");
        if (error != null) {
            return error;
        }
        state.unblock(userId, targetId);
        return Api.ok(null);
    }

    private JSONObject checkTarget(String userId, String targetId, String what) {
        if (targetId.isEmpty()) {
            return Api.error(Api.WRONG_PARAM, "no user given");
        }
        if (targetId.equals(userId)) {
            return Api.error(Api.WRONG_PARAM, "you cannot " + what + " yourself");
        }
        if (state.account(targetId) == null) {
            return Api.error(Api.NOT_FOUND, "no such user: " + targetId);
        }
        return null;
    }
}
