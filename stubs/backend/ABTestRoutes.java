// AB test routes (com.netease.cloudmusic.abtest2.ABTestApi, form-encoded): the user's groups for a
// batch of experiments (experiment/group/batch/get, field codeNames, comma-joined; answer "data": an
// array of {abtestname, abtestgroup, status, clientConfig}, read by DefaultABTestManager) and the
// Libra experiment info (rtrs/abt/front/expinfo/list, field expNames; {expName, expGroupName,
// status, log, clientConfig}, read by LibraABModel). Every experiment asked for is running with the
// groups "c" and "t" unless run() gave it others; the user (the session's user, else the device
// cookie) falls into one by a hash of the unit and the name, unless assign() put them in one;
// stop() ends an experiment (status 0). clientConfig is what setClientConfig() gave the group.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ABTestRoutes {

    public static final int RUNNING = 1;
    public static final int STOPPED = 0;

    private final Map<String, List<String>> groups = new HashMap<>();
    private final Map<String, String> assigned = new HashMap<>();
    private final Map<String, Integer> status = new HashMap<>();
    private final Map<String, JSONObject> clientConfigs = new HashMap<>();
    private volatile int fetches;

    static ABTestRoutes register(Router router) {
        ABTestRoutes routes = new ABTestRoutes();
        router.add("POST", "/api/experiment/group/batch/get", routes::groupBatch);
        router.add("POST", "/api/rtrs/abt/front/expinfo/list", routes::expInfoList);
        return routes;
    }

    /** Runs the experiment with these groups. */
    public synchronized void run(String name, String... groupNames) {
        groups.put(name, List.of(groupNames));
        status.put(name, RUNNING);
    }

    /** Puts every user into this group of the experiment. */
    public synchronized void assign(String name, String group) {
        assigned.put(name, group);
    }

    public synchronized void stop(String name) {
        status.put(name, STOPPED);
    }

    /** The client parameters the experiment's group carries. */
    public synchronized void setClientConfig(String name, String group, JSONObject config) {
        clientConfigs.put(name + "\n" + group, config);
    }

    /** How many batch fetches (either route) the app made. */
    public int fetches() {
        return fetches;
    }

    private String groupOf(String unit, String name) {
        String forced = assigned.get(name);
        if (forced != null) {
            return forced;
        }
        List<String> names = groups.getOrDefault(name, List.of("c", "t"));
        return names.get(Math.floorMod((unit + "/" + name).hashCode(), names.size()));
    }

    private static String unit(Request request) {
        if (request.userId() != null) {
            return request.userId();
        }
        String device = request.cookie("deviceId");
        return device != null ? device : "guest";
    }

    synchronized JSONObject groupBatch(Request request) {
        fetches++;
        String unit = unit(request);
        JSONArray data = new JSONArray();
        for (String name : request.param("codeNames").split(",")) {
            if (name.isEmpty()) {
                continue;
            }
            String group = groupOf(unit, name);
            data.put(Api.obj("abtestname", name, "abtestgroup", group,
                    "status", status.getOrDefault(name, RUNNING),
                    "clientConfig", clientConfigs.getOrDefault(name + "\n" + group, new JSONObject())));
        }
        return Api.ok(data);
    }

    synchronized JSONObject expInfoList(Request request) {
        fetches++;
        String unit = unit(request);
        JSONArray data = new JSONArray();
        for (String name : request.param("expNames").split(",")) {
            if (name.isEmpty()) {
                continue;
            }
            String group = groupOf(unit, name);
            data.put(Api.obj("expName", name, "expGroupName", group,
                    "status", status.getOrDefault(name, RUNNING), "log", name + "_" + group,
                    "clientConfig", clientConfigs.getOrDefault(name + "\n" + group, new JSONObject())));
        }
        return Api.ok(data);
    }
}
