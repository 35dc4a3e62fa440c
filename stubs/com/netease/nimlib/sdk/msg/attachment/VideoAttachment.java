// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/** Attachment of a video message; duration is in milliseconds, size in pixels. */
public class VideoAttachment extends FileAttachment {
    private long duration;
    private int width;
    private int height;

    public VideoAttachment() {
    }

    public VideoAttachment(String attach) {
        super(attach);
    }

    /** Used by the stand-in when it builds the message. */
    public void setMeta(long duration, int width, int height) {
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    /** Address of the first frame of the video, derived from its url; null without a url. */
    public String getThumbUrl() {
        if (url == null || url.isEmpty()) {
            return null;
        }
        return url + (url.contains("?") ? "&" : "?") + "vframe=1";
    }

    @Override
    protected void save(JSONObject json) throws JSONException {
        json.put("dur", duration);
        json.put("w", width);
        json.put("h", height);
    }

    @Override
    protected void load(JSONObject json) {
        super.load(json);
        duration = json.optLong("dur");
        width = json.optInt("w");
        height = json.optInt("h");
    }
}
