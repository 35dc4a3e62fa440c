package com.netease.cloudmusic.core.jsbridge;

import android.text.TextUtils;
import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One parsed page request, as WebViewJSBridge.parseRequest reads it: the (module, method) pair,
 * the params, the trap list for chunked data, the seq to answer with, the objectId of a
 * multi-instance call and the event name.
 */
public class JsBridgeRequest {
    /**
     * first is the module, second the method. Null when the request named no usable method.
     */
    public final Pair<String, String> method;
    public final JSONObject params;
    public final JSONArray traps;
    public final long seq;
    public final String objectId;
    public final String event;

    public JsBridgeRequest(Pair<String, String> method, JSONObject params, JSONArray traps, long seq,
                        String objectId, String event) {
        this.method = method;
        this.params = params;
        this.traps = traps;
        this.seq = seq;
        this.objectId = objectId;
        this.event = event;
    }

    /**
     * A request without a module or a method cannot be routed.
     */
    public boolean isInvalid() {
        return method == null || TextUtils.isEmpty(method.first) || TextUtils.isEmpty(method.second);
    }
}
