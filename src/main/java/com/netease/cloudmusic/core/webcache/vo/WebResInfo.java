package com.netease.cloudmusic.core.webcache.vo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * One offline web resource package as the server describes it and the cache stores it (table
 * webappinfo). appID is null for a common package shared by all apps. state 2 means the server
 * withdrew the package; a cached entry is saved with state 0.
 */
public class WebResInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String resID;

    public String resVersion;

    public String appID;

    public String fullUrl;

    public String fullMd5;

    /**
     * Set only when the server offers a patch from the cached version.
     */
    public String diffUrl;

    public String diffMd5;

    public List<String> domains;

    public List<PageConfig> apiConfig;

    public int state;

    public boolean needPreload;

    public boolean isNeedPreload() {
        return needPreload;
    }

    public void setNeedPreload(boolean needPreload) {
        this.needPreload = needPreload;
    }

    /**
     * The form the server asks for: a JSON array of {"resID", "resVersion"} objects, a null version
     * left out, e.g. [{"resID":"a","resVersion":"3"},{"resID":"b"}].
     */
    public static String toJson(List<WebResInfo> resInfos) {
        JSONArray array = new JSONArray();
        if (resInfos != null) {
            for (WebResInfo info : resInfos) {
                JSONObject item = new JSONObject();
                try {
                    item.put("resID", info.resID);
                    item.put("resVersion", info.resVersion);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(item);
            }
        }
        return array.toString();
    }
}
