// Statistics upload routes. The log files of the BI, monitor and sysdebug channels
// (EncryptUploader through StatisticNetworkAgent: a multipart POST of up to five files to
// clientlog/encrypt/upload, .../upload/monitor or .../upload/sysaction, query multiupload); each
// file holds one record a line, "<seconds>\u0001<action>\u0001<json>" (EncryptUploader.encodeRecord).
// The answer's "data" names the files taken (successfiles), which the app then deletes. The
// real-time channel (app.statlog.LogUploader) posts form field "logs", a JSON array of
// {action, json} to clientlog/batch/fast. Every record is kept, in arrival order, with its path.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StatisticRoutes {

    /** One uploaded event: the path it came by, its action and its fields. */
    public static final class Event {
        public final String path;
        public final String action;
        public final JSONObject json;

        Event(String path, String action, JSONObject json) {
            this.path = path;
            this.action = action;
            this.json = json;
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final List<Event> events = new ArrayList<>();

    static StatisticRoutes register(Router router) {
        StatisticRoutes routes = new StatisticRoutes();
        router.add("POST", "/api/clientlog/encrypt/upload", routes::uploadFiles);
        router.add("POST", "/api/clientlog/encrypt/upload/monitor", routes::uploadFiles);
        router.add("POST", "/api/clientlog/encrypt/upload/sysaction", routes::uploadFiles);
        router.add("POST", "/api/clientlog/batch/fast", routes::batch);
        return routes;
    }

    /** The events received so far, in order. */
    public synchronized List<Event> events() {
        return new ArrayList<>(events);
    }

    synchronized JSONObject uploadFiles(Request request) throws JSONException {
        String type = request.header("Content-Type");
        Matcher b = type == null ? null : BOUNDARY.matcher(type);
        if (b == null || !b.find()) {
            return Api.error(Api.WRONG_PARAM, "multipart body expected");
        }
        String delimiter = "--" + b.group(1);
        JSONArray taken = new JSONArray();
        int records = 0;
        for (String part : request.body().split(Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            Matcher name = FILENAME.matcher(part.substring(0, split));
            if (!name.find()) {
                continue;
            }
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            for (String line : content.split("\n")) {
                String[] fields = line.split("\u0001", 3);
                if (fields.length == 3) {
                    events.add(new Event(request.path(), fields[1], new JSONObject(fields[2])));
                    records++;
                }
            }
            taken.put(name.group(1));
        }
        return Api.ok(Api.obj("successfiles", taken, "rate", 0, "minRate", 0,
                "xinfo", records + " records"));
    }

    synchronized JSONObject batch(Request request) throws JSONException {
        String logs = request.param("logs");
        if (logs.isEmpty()) {
            return Api.error(Api.WRONG_PARAM, "logs is required");
        }
        JSONArray array = new JSONArray(logs);
        for (int i = 0; i < array.length(); i++) {
            JSONObject log = array.getJSONObject(i);
            events.add(new Event(request.path(), log.optString("action"), new JSONObject(log.optString("json"))));
        }
        return Api.ok(null);
    }
}
