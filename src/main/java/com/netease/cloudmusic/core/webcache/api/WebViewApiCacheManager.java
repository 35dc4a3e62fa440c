package com.netease.cloudmusic.core.webcache.api;

import android.text.TextUtils;

import com.netease.cloudmusic.core.webcache.vo.ApiConfig;
import com.netease.cloudmusic.core.webcache.vo.ApiResult;
import com.netease.cloudmusic.core.webcache.vo.PageConfig;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the page's preFetch calls from the API responses ApiAgent preloaded. Tasks are keyed the
 * way ApiAgent keys them (UrlUtils.buildUrl), and a page's version is the one of the page config
 * that came with its resource package.
 */
public class WebViewApiCacheManager {

    private static final WebViewApiCacheManager INSTANCE = new WebViewApiCacheManager();

    public static WebViewApiCacheManager getInstance() {
        return INSTANCE;
    }

    public String buildTaskKey(String path, JSONObject params) {
        try {
            return UrlUtils.INSTANCE.buildUrl(path, params, Collections.<String, String>emptyMap());
        } catch (JSONException e) {
            e.printStackTrace();
            return path;
        }
    }

    public boolean isTaskRunning(String path, JSONObject params) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return ApiAgent.INSTANCE.isTaskRunning(buildTaskKey(path, params));
    }

    /**
     * The version of the page config whose page is pageUrl and whose api list holds path; "" when
     * no config names them.
     */
    public String resolveVersion(String pageUrl, String path) {
        List<PageConfig> pageConfigs = ApiCacheUtils.getPageConfigs();
        if (pageConfigs == null || TextUtils.isEmpty(path)) {
            return "";
        }
        String apiPath = ApiCacheUtils.trimToApiPath(ApiCacheUtils.stripScheme(path));
        for (PageConfig pc : pageConfigs) {
            if (pc.getApiList() == null || !ApiCacheUtils.isUrlMatchingPages(pageUrl, Collections.singletonList(pc))) {
                continue;
            }
            for (ApiConfig apiConfig : pc.getApiList()) {
                if (!TextUtils.isEmpty(apiConfig.getUrl())
                        && apiPath.equals(ApiCacheUtils.trimToApiPath(ApiCacheUtils.stripScheme(apiConfig.getUrl())))) {
                    return pc.getVersion() == null ? "" : pc.getVersion();
                }
            }
        }
        return "";
    }

    /**
     * The body of the preloaded response, handed out once; null when none was stored.
     */
    public String getResponse(String path, JSONObject params) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        final ApiResult[] holder = new ApiResult[1];
        try {
            ApiAgent.INSTANCE.getApiResult(path, params, result -> holder[0] = result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return holder[0] == null ? null : holder[0].getBody();
    }
}
