/*
 * Collects the MUSIC_U, MUSIC_A and URS_APPID cookies that the network service holds for the HTTPS
 * API domain and serializes them, with app and build version strings, into one JSON string.
 * buildCookieJson drives the flow, passing each cookie through checkMatch against a single parsed
 * HttpUrl. The two version values are lazily cached in static fields shared by all calls.
 */
package com.netease.cloudmusic.core.statistic.encrypt;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.core.statistic.UserIdUtils;
import com.netease.cloudmusic.network.INetworkService;

import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import app.Config2;
import app.ServiceFacade;
import app.AppContext;

import app2.NetworkFacade;

import app.util4.VersionInfo;

public class CookieReporter {
    private static String buildVer;
    private static String appVer;

    /**
     * Lazily caches Config2.token; while the cached value is empty it is read again on every call.
     */
    private static String getBuildVer() {
        if (TextUtils.isEmpty(buildVer)) {
            buildVer = Config2.token;
        }
        return buildVer;
    }

    private static String getAppVer() {
        if (TextUtils.isEmpty(appVer)) {
            appVer = VersionInfo.getVersionName(AppContext.getContext());
        }
        return appVer;
    }

    private static final List<String> cookieNames = Arrays.asList("MUSIC_U", "MUSIC_A", "URS_APPID");

    /**
     * Adds the cookie only when its name is one of the three listed and okhttp's domain, path and
     * secure rules let it be sent to httpUrl; a later cookie with the same name overwrites an
     * earlier one in json.
     */
    private static void checkMatch(Cookie cookie, HttpUrl httpUrl, JSONObject json) {
        if (cookie == null || httpUrl == null) return;
        if (cookieNames.contains(cookie.name()) && cookie.matches(httpUrl)) {
            json.put(cookie.name(), cookie.value());
        }
    }

    public static String buildCookieJson() {
        // An empty string means nothing to report: default user, no network service, or no
        // matching cookie.
        if (UserIdUtils.isDefaultUserId(UserIdUtils.getUserId())) {
            return "";
        }

        if (ServiceFacade.getService(INetworkService.class) == null) {
            return "";
        }
        List<Cookie> all = ServiceFacade.getService(INetworkService.class).getAllCookies();
        String domain = new Uri.Builder().scheme("https")
                .encodedAuthority(NetworkFacade.getInstance().getDomainConfig().getApiDomain()).build().toString();
        // If parsing throws, httpUrl stays null, so checkMatch rejects every cookie and the method
        // returns "".
        HttpUrl httpUrl = null;
        if (!TextUtils.isEmpty(domain)) {
            try {
                httpUrl = HttpUrl.parse(domain);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        JSONObject json = new JSONObject();
        for (Cookie cookie : all) {
            checkMatch(cookie, httpUrl, json);
        }
        // Version fields are added only after at least one cookie matched, so a JSON holding only
        // versions is never returned.
        if (json.get("MUSIC_U") == null && json.get("MUSIC_A") == null && json.get("URS_APPID") == null) {
            return "";
        }
        json.put("appver", getAppVer());
        json.put("buildver", getBuildVer());
        return json.toJSONString();
    }


}
