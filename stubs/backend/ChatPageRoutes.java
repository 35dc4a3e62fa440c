// Stand-in for the backend calls the chat page makes besides messaging: the peer's album for the
// user card (AlbumApi.browseAlbum: NewListWrapper of AlbumRecord), the live room the peer is in
// (UserRoomApi.fetchUserRoom: RoomNo) and the viewer's switches (CollectionApi: CollectionInfo).
//
// The app has no call that adds a photo to an album, so every known user's album is empty; no one
// is in a live room (the tree has no room page, and the stand-in only numbers a user's own room
// when asked to create it), so the room number is 0; the stand-in signs up no diamond merchants.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChatPageRoutes {

    private final State state;

    private ChatPageRoutes(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        ChatPageRoutes routes = new ChatPageRoutes(state);
        router.add("POST", "/api/middle/album/browse", routes::album);
        router.add("POST", "/api/laike/liveroom/user/room/status", routes::roomStatus);
        router.add("GET", "/api/laike/liveroom/switches/collection", routes::switches);
    }

    /** Fields userId and page (PageData as JSON: size); answers {records, page: {size, cursor, more}}. */
    JSONObject album(Request request) throws Exception {
        if (request.userId() == null) {
            return Api.notLoggedIn();
        }
        if (state.account(request.param("userId")) == null) {
            return Api.error(Api.NOT_FOUND, "no such user: " + request.param("userId"));
        }
        String page = request.param("page");
        int size = page.isEmpty() ? HomeRoutes.DEFAULT_PAGE_SIZE
                : new JSONObject(page).optInt("size", HomeRoutes.DEFAULT_PAGE_SIZE);
        return Api.ok(Api.obj(
                "records", new JSONArray(),
                "page", Api.obj("size", size, "cursor", "0", "more", false)));
    }

    /** Field targetUserId; answers {liveRoomNo}, 0 for no room. */
    JSONObject roomStatus(Request request) {
        if (request.userId() == null) {
            return Api.notLoggedIn();
        }
        if (state.account(request.param("targetUserId")) == null) {
            return Api.error(Api.NOT_FOUND, "no such user: " + request.param("targetUserId"));
        }
        return Api.ok(Api.obj("liveRoomNo", 0L));
    }

    /** CollectionInfo: diamondMerchant. */
    JSONObject switches(Request request) {
        if (request.userId() == null) {
            return Api.notLoggedIn();
        }
        return Api.ok(Api.obj("diamondMerchant", false));
    }
}
