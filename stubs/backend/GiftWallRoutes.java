// Gift wall route of the app's GiftWallApi (laike/finance/gift/wall/list, read by the person page):
// the gifts a user has received, as the GiftWall model {activeCount, total, giftWallUnitDtoList}.
// The stand-in keeps no gifts (State holds no gift catalogue or gifts sent), so every existing
// user's wall is empty: no kinds received out of none.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GiftWallRoutes {

    private final State state;

    private GiftWallRoutes(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        GiftWallRoutes routes = new GiftWallRoutes(state);
        router.add("POST", "/api/laike/finance/gift/wall/list", routes::list);
    }

    /** Fields targetUserId and page (a PageData JSON string). */
    JSONObject list(Request request) throws Exception {
        if (state.account(request.userId()) == null) {
            return Api.notLoggedIn();
        }
        String targetId = request.param("targetUserId");
        if (state.account(targetId) == null) {
            return Api.error(Api.NOT_FOUND, "no such user: " + targetId);
        }
        return Api.ok(new JSONObject()
                .put("activeCount", 0)
                .put("total", 0)
                .put("giftWallUnitDtoList", new JSONArray()));
    }
}
