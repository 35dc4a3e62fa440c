// Remote log recall routes (app.recall.RecallApi): the offline instructions a client fetches at
// start (moyi/retrieve/offline/instructions/get: the instructions queued for the signed-in user,
// each handed out once) and the result a client reports for an instruction
// (moyi/retrieve/instruction/callback: operationId, result code, content, resource URL), kept in
// order for reading back.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RecallRoutes {

    /** One reported result. */
    public static final class Callback {
        public final long operationId;
        public final int result;
        public final String content;
        public final String resource;
        public final String userId;

        Callback(long operationId, int result, String content, String resource, String userId) {
            this.operationId = operationId;
            this.result = result;
            this.content = content;
            this.resource = resource;
            this.userId = userId;
        }
    }

    private final State state;
    private final Map<String, List<JSONObject>> queued = new HashMap<>();
    private final List<Callback> callbacks = new ArrayList<>();

    private RecallRoutes(State state) {
        this.state = state;
    }

    static RecallRoutes register(Router router, State state) {
        RecallRoutes routes = new RecallRoutes(state);
        router.add("POST", "/api/moyi/retrieve/offline/instructions/get", routes::instructions);
        router.add("POST", "/api/moyi/retrieve/instruction/callback", routes::callback);
        return routes;
    }

    /** Queues an instruction (its JSON text) for the user's next fetch. */
    public synchronized void queue(String userId, long operationId, String instruction) {
        queued.computeIfAbsent(userId, k -> new ArrayList<>())
                .add(Api.obj("operationId", operationId, "instruction", instruction));
    }

    /** The results reported so far, oldest first. */
    public synchronized List<Callback> callbacks() {
        return new ArrayList<>(callbacks);
    }

    synchronized JSONObject instructions(Request request) {
        JSONArray list = new JSONArray();
        String userId = request.userId();
        List<JSONObject> mine = userId == null ? null : queued.remove(userId);
        if (mine != null) {
            for (JSONObject instruction : mine) {
                list.put(instruction);
            }
        }
        return Api.ok(list);
    }

    synchronized JSONObject callback(Request request) {
        String operationId = request.param("operationId");
        String result = request.param("result");
        if (operationId == null || result == null) {
            return Api.error(Api.WRONG_PARAM, "operationId and result are required");
        }
        String userId = request.param("userId");
        callbacks.add(new Callback(Long.parseLong(operationId), Integer.parseInt(result),
                request.param("content"), request.param("resource"),
                userId == null || userId.isEmpty() ? request.userId() : userId));
        return Api.ok(Api.obj("success", true));
    }
}
