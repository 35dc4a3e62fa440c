// Voice-intro routes (app.audio.AudioApi): the texts the record page offers to read aloud, storing
// the uploaded recording's object key and duration as the user's voice intro, and a voice say-hi,
// which the user's say-hi list gives back.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AudioRoutes {

    /** What the record page offers to read out, one text per page. */
    static final String[] CONTENT = {
            "Hi, nice to meet you! Tell me about the last song you could not stop playing.",
            "If you could travel anywhere tomorrow, where would you go and why?",
            "Say hello and share something that made you smile today."
    };

    /** A recording's object key and its duration in seconds. */
    public static final class Voice {
        public final String key;
        public final long duration;

        Voice(String key, long duration) {
            this.key = key;
            this.duration = duration;
        }
    }

    private final State state;
    private final Map<String, Voice> voices = new ConcurrentHashMap<>();
    private final Map<String, List<Voice>> sayHis = new ConcurrentHashMap<>();

    private AudioRoutes(State state) {
        this.state = state;
    }

    static AudioRoutes register(Router router, State state) {
        AudioRoutes routes = new AudioRoutes(state);
        router.add("POST", "/api/laike/user/audio/content/get", routes::content);
        router.add("POST", "/api/laike/user/audio/upload", routes::upload);
        router.add("POST", "/api/laike/user/custom/sayhi/add", routes::sayHi);
        router.add("GET", "/api/laike/user/custom/sayhi/msg/random/list", routes::sayHiList);
        return routes;
    }

    /** The user's voice intro, or null before one is uploaded. */
    public Voice voice(String userId) {
        return voices.get(userId);
    }

    JSONObject content(Request request) {
        if (state.account(request.userId()) == null) {
            return Api.notLoggedIn();
        }
        JSONArray texts = new JSONArray();
        for (String text : CONTENT) {
            texts.put(text);
        }
        return Api.ok(texts);
    }

    /** Fields audioResKey (the uploaded object's key) and audioResDuration (seconds). */
    JSONObject upload(Request request) {
        String userId = request.userId();
        if (state.account(userId) == null) {
            return Api.notLoggedIn();
        }
        String key = request.param("audioResKey");
        long duration;
        try {
            duration = Long.parseLong(request.param("audioResDuration"));
        } catch (NumberFormatException e) {
            return Api.error(Api.WRONG_PARAM, "audioResDuration must be a number");
        }
        if (key.isEmpty()) {
            return Api.error(Api.WRONG_PARAM, "audioResKey is required");
        }
        voices.put(userId, new Voice(key, duration));
        return Api.ok(null);
    }

    /** Fields msgType (1: voice), content (the object key), audioDuration and size. */
    JSONObject sayHi(Request request) {
        String userId = request.userId();
        if (state.account(userId) == null) {
            return Api.notLoggedIn();
        }
        String key = request.param("content");
        if (key.isEmpty()) {
            return Api.error(Api.WRONG_PARAM, "content is required");
        }
        long duration;
        try {
            duration = request.param("audioDuration").isEmpty() ? 0L : Long.parseLong(request.param("audioDuration"));
        } catch (NumberFormatException e) {
            return Api.error(Api.WRONG_PARAM, "audioDuration must be a number");
        }
        sayHis.computeIfAbsent(userId, k -> new ArrayList<>()).add(new Voice(key, duration));
        return Api.ok(null);
    }

    /** The user's say-hi messages (the chat's say-hi entry sends them): voice ones, as added. */
    JSONObject sayHiList(Request request) {
        String userId = request.userId();
        if (state.account(userId) == null) {
            return Api.notLoggedIn();
        }
        JSONArray list = new JSONArray();
        for (Voice v : sayHis.getOrDefault(userId, List.of())) {
            list.put(Api.obj("msgType", 1, "content", v.key, "audioDuration", v.duration));
        }
        return Api.ok(list);
    }
}
