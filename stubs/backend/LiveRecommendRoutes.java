// Live room recommendation route of app.viewmodel2.ProfileApi (laike/liveroom/recommend/register,
// asked when a new user submits the profile init page): answers the recommended room as RoomNo
// {liveRoomNo}, which the main screen opens after sign-up unless it is 0. State keeps no open live
// rooms, so none is recommended.
package backend;

import org.json.JSONObject;

public final class LiveRecommendRoutes {

    private final State state;

    private LiveRecommendRoutes(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        LiveRecommendRoutes routes = new LiveRecommendRoutes(state);
        router.add("POST", "/api/laike/liveroom/recommend/register", routes::recommendRegister);
    }

    JSONObject recommendRegister(Request request) {
        if (state.account(request.userId()) == null) {
            return Api.notLoggedIn();
        }
        return Api.ok(Api.obj("liveRoomNo", 0L));
    }
}
