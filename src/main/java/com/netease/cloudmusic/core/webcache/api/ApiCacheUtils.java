/*
 * Helpers for a web API cache: they load page configs, strip URL schemes and API prefixes, fill
 * parameter templates from request values, and check whether a URL belongs to a configured page.
 * Parameter templates hold ${name} or ${name.a.b} placeholders. resolveParams looks up the first
 * segment among the request params and then walks the nested JSON with getJsonValueByPath.
 * isUrlMatchingPages splits each page entry into host and path. In debuggable builds it rewrites
 * "qa." hosts through replaceQaHost before comparing.
 */
package com.netease.cloudmusic.core.webcache.api;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.netease.cloudmusic.core.webcache.vo.ApiConfig;
import com.netease.cloudmusic.core.webcache.vo.PageConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import app.util4.AppUtils;
import app.util4.HostConfig;

public class ApiCacheUtils {

    /**
     * Finds a "${" followed later by a "}" anywhere in the value; the match is greedy.
     */
    private static Pattern placeholderPattern = Pattern.compile("\\$\\{.*\\}");

    public static List<PageConfig> getPageConfigs() {
        List<PageConfig> pageConfigList = ApiConfigManager.instance().getConfigs();
        // An empty list is turned into null, which isUrlMatchingPages treats as "nothing matches".
        return pageConfigList.isEmpty() ? null : pageConfigList;
    }

    public static String stripScheme(String url) {
        try {
            int doubleSlash = url.indexOf("://");
            if (doubleSlash != -1) {
                return url.substring(doubleSlash + "://".length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String trimToApiPath(String apiUrl) {
        if (TextUtils.isEmpty(apiUrl)) {
            return null;
        }
        return apiUrl.substring(apiUrl.indexOf("api/") + "api/".length());
    }

    /**
     * Follows paths from index off down into nested JSON. Each level but the last is read as a
     * string and parsed again as an object. With paths {"data","id"} and off 1, it returns
     * json["id"] as a string. It returns null when a key is missing or an inner value won't parse.
     */
    public static String getJsonValueByPath(JSONObject json, String[] paths, int off) {
        String key = paths[off];
        if (!json.has(key)) {
            return null;
        }
        String value = json.optString(key);
        if (off == paths.length - 1) {
            return value;
        }
        try {
            return getJsonValueByPath(new JSONObject(value), paths, off + 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The result starts as a sorted copy of the config's params, so any template that finds no
     * value stays as written.
     */
    public static Map<String, String> resolveParams(ApiConfig apiConfig, HashMap<String, String> params) {
        Map<String, String> resultParams = new TreeMap<>();
        resultParams.putAll(apiConfig.getParams());
        for (Map.Entry<String, String> paramTemplate : resultParams.entrySet()) {
            Matcher matcher = placeholderPattern.matcher(paramTemplate.getValue());
            if (matcher.find()) {
                // Drops the first two characters and the last one, so "${data.id}" gives
                // "data.id".
                String placeHolder = paramTemplate.getValue().substring(2, paramTemplate.getValue().length() - 1);
                String[] paths = placeHolder.split("\\.");
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (paths.length > 1) {
                        if (param.getKey().equals(paths[0])) {
                            try {
                                JSONObject json = new JSONObject(param.getValue());
                                // The traversal starts at index 1, since paths[0] named the
                                // request param whose value is this JSON. Example: template
                                // "${data.id}" with request param data = {"id":"5"} resolves to
                                // "5".
                                String paramValueFromJson = getJsonValueByPath(json, paths, 1);
                                if (!TextUtils.isEmpty(paramValueFromJson)) {
                                    resultParams.put(paramTemplate.getKey(), paramValueFromJson);
                                    // An empty or missing value does not break the loop, so other
                                    // params with the same key can still be tried.
                                    break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (placeHolder.equals(param.getKey())) {
                            resultParams.put(paramTemplate.getKey(), param.getValue());
                            break;
                        }
                    }
                }
            }
        }
        return resultParams;
    }

    public static boolean isUrlMatchingPages(String url, List<PageConfig> pageConfigList) {
        if (pageConfigList == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Log.d("WebViewApiCacheManager", "isUrlContain: " + url);
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (PageConfig pc : pageConfigList) {
            String page = pc.getPage();
            // Each page entry has the form "host/path" and is split at its first slash, so
            // "h.test/m/a" gives host "h.test" and path "/m/a".
            int index = page.indexOf("/");
            String _host = page.substring(0, index);
            String _path = page.substring(index);
            if (AppUtils.isDebuggable()) {
                _host = replaceQaHost(_host);
            }
            // Host and path must match exactly; the query string and fragment play no part.
            if (host != null && path != null && host.equals(_host) && path.equals(_path)) {
                Log.d("WebViewApiCacheManager", "isUrlContain hit: " + path + ",  " + host);
                return true;
            }
        }
        return false;
    }

    public static String replaceQaHost(String _host) {
        if (AppUtils.isDebuggable()) {
            // "qa." is replaced by the first label of the current host plus its dot. With host
            // "dev.x.test", "qa.x.test" becomes "dev.x.test".
            _host = _host.replace("qa.", HostConfig.getHost().substring(0, HostConfig.getHost().indexOf(".") + 1));
        }
        return _host;
    }
}
