// Routes the app calls for a logged-in user right after login: the push device registration
// (push.DeviceRegisterApi, op "add" or "delete" of the device token) and the location upload
// (profile.language.vm.LbsApi: longitude and latitude, empty to clear). Both are kept per user.
package backend;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;

public final class DeviceRoutes {

    private final Map<String, Set<String>> devices = new HashMap<>();
    private final Map<String, String[]> locations = new HashMap<>();

    static DeviceRoutes register(Router router, State state) {
        DeviceRoutes routes = new DeviceRoutes();
        router.add("POST", "/api/laike/user/register/device", request -> routes.registerDevice(request, state));
        router.add("POST", "/api/laike/user/lbs/syc", request -> routes.syncLocation(request, state));
        return routes;
    }

    /** The push tokens registered for a user, in the order they were added. */
    public synchronized Set<String> devices(String userId) {
        return new LinkedHashSet<>(devices.getOrDefault(userId, new LinkedHashSet<>()));
    }

    /** The user's last reported location as {longitude, latitude}; null when none is kept. */
    public synchronized String[] location(String userId) {
        return locations.get(userId);
    }

    /** Fields device (the push token), type, op ("add" or "delete"), brand, manufacturer, pushSwitch. */
    synchronized JSONObject registerDevice(Request request, State state) {
        if (state.account(request.userId()) == null) {
            return Api.notLoggedIn();
        }
        String device = request.param("device");
        String op = request.param("op");
        if (!"add".equals(op) && !"delete".equals(op)) {
            return Api.error(Api.WRONG_PARAM, "op must be add or delete");
        }
        Set<String> tokens = devices.computeIfAbsent(request.userId(), k -> new LinkedHashSet<>());
        if (!device.isEmpty()) {
            if ("add".equals(op)) {
                tokens.add(device);
            } else {
                tokens.remove(device);
            }
        }
        return Api.ok(null);
    }

    /** Fields longitude and latitude; empty ones clear the user's location. */
    synchronized JSONObject syncLocation(Request request, State state) {
        if (state.account(request.userId()) == null) {
            return Api.notLoggedIn();
        }
        String longitude = request.param("longitude");
        String latitude = request.param("latitude");
        if (longitude.isEmpty() || latitude.isEmpty()) {
            locations.remove(request.userId());
        } else {
            locations.put(request.userId(), new String[] {longitude, latitude});
        }
        return Api.ok(null);
    }
}
