// Routes by method and exact path to the handler methods of the *Routes classes.
package backend;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class Router {

    public interface Handler {
        /** Returns the envelope to send (Api.ok / Api.error). */
        JSONObject handle(Request request) throws Exception;
    }

    private final Map<String, Handler> routes = new HashMap<>();

    /** Adds a route; a path is the full path the server receives, e.g. "/api/laike/user/center". */
    public void add(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** Adds one handler for both GET and POST. */
    public void any(String path, Handler handler) {
        add("GET", path, handler);
        add("POST", path, handler);
    }

    Handler find(String method, String path) {
        return routes.get(method + " " + path);
    }
}
