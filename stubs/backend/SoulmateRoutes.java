// Soulmate route of app.cheers.session.SoulmateApi (laike/chat/soulmate/user/query, asked each time
// the Messages tab's session list resumes): the logged-in user's soulmate as UserSoulmateVo, of which
// the app reads userId, status ("1": the entry dismissed) and avatarImgUrl. State keeps no
// soulmates, so every user has none: all three absent, and the tab shows the soulmate entry with
// the default avatar.
package backend;

import org.json.JSONObject;

public final class SoulmateRoutes {

    private final State state;

    private SoulmateRoutes(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        SoulmateRoutes routes = new SoulmateRoutes(state);
        router.add("POST", "/api/laike/chat/soulmate/user/query", routes::query);
    }

    JSONObject query(Request request) {
        if (state.account(request.userId()) == null) {
            return Api.notLoggedIn();
        }
        return Api.ok(new JSONObject());
    }
}
