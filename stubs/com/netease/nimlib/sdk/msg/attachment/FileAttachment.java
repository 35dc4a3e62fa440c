// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.core.Storage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message attachment backed by a file. path is the local copy (set for files this client sent
 * or downloaded), url is where the file can be fetched from.
 */
public class FileAttachment implements MsgAttachment {
    protected String path;
    protected long size;
    protected String md5;
    protected String url;
    protected String extension;
    protected String displayName;
    protected String nosTokenSceneKey;

    public FileAttachment() {
    }

    /** Reads the JSON written by toJson. */
    public FileAttachment(String attach) {
        try {
            load(new JSONObject(attach));
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad attachment json: " + attach, e);
        }
    }

    public String getPath() {
        return path;
    }

    /** Used by the stand-in when it creates or downloads the file. */
    public void setPath(String path) {
        this.path = path;
        if (path != null) {
            java.io.File file = new java.io.File(path);
            if (file.isFile()) {
                size = file.length();
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (extension == null && dot > 0) {
                extension = name.substring(dot + 1);
            }
            if (displayName == null) {
                displayName = name;
            }
        }
    }

    /** Used by the stand-in when it builds the message. */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNosTokenSceneKey() {
        return nosTokenSceneKey;
    }

    public void setNosTokenSceneKey(String key) {
        this.nosTokenSceneKey = key;
    }

    /** Where a download of this attachment is stored. */
    public String getPathForSave() {
        return Storage.pathForSave(md5 != null && !md5.isEmpty() ? md5 : url, extension);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            if (!send && path != null) {
                json.put("path", path);
            }
            json.put("size", size);
            json.putOpt("md5", md5);
            json.putOpt("url", url);
            json.putOpt("ext", extension);
            json.putOpt("name", displayName);
            json.putOpt("sen", nosTokenSceneKey);
            save(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** Subclasses add their own fields. */
    protected void save(JSONObject json) throws JSONException {
    }

    protected void load(JSONObject json) {
        path = json.optString("path", null);
        size = json.optLong("size");
        md5 = json.optString("md5", null);
        url = json.optString("url", null);
        extension = json.optString("ext", null);
        displayName = json.optString("name", null);
        nosTokenSceneKey = json.optString("sen", null);
    }
}
