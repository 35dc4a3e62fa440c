// Install attribution uploads (app.attribution.AfUploadApi, laike/user/af/upload): the field data
// holds the AppsFlyer conversion data as JSON text (with appsflyer_id when the SDK gave one); each
// upload is kept for the logged-in user.
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AttributionRoutes {

    private final Map<String, List<JSONObject>> uploads = new HashMap<>();

    static AttributionRoutes register(Router router, State state) {
        AttributionRoutes routes = new AttributionRoutes();
        router.add("POST", "/api/laike/user/af/upload", request -> routes.upload(request, state));
        return routes;
    }

    synchronized JSONObject upload(Request request, State state) throws Exception {
        if (state.account(request.userId()) == null) {
            return Api.notLoggedIn();
        }
        String data = request.param("data");
        if (!data.startsWith("{")) {
            return Api.error(Api.WRONG_PARAM, "data must be a JSON object");
        }
        uploads.computeIfAbsent(request.userId(), k -> new ArrayList<>()).add(new JSONObject(data));
        return Api.ok(null);
    }

    /** The attribution data a user's app uploaded, in order. */
    public synchronized List<JSONObject> uploads(String userId) {
        return new ArrayList<>(uploads.getOrDefault(userId, new ArrayList<>()));
    }
}
