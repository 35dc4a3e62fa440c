/*
 * Configures an OkHttp-based cookie store for the app by overriding hooks of AbsCookieStore, and
 * mirrors stored cookies onto an alias host. A single shared instance is reached through
 * getInstance. The overrides supply the storage file name, the main cookie domain from
 * DomainConfig, a list of sub-domains, and seed cookies for a domain. The seed cookies hold a
 * language value and, in debuggable builds only, an optional quick-login value. Each cookie saved
 * directly or from a response is stored once as received. If ServerHosts maps its host to a
 * non-empty alias, a copy bound to that alias is stored as well.
 */
package com.netease.appservice.network.cookie;

import android.text.TextUtils;

import app.domain.DomainConfig;
import app.domain.ServerHosts;
import app.prefs3.AppSettingsPrefs;
import app.util4.AppUtils;

import com.netease.appservice.language.Language;
import com.netease.cloudmusic.network.cookie.store.ICookieStore;
import com.netease.cloudmusic.network.cookie.store.AbsCookieStore;

import network2.NetLog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class CustomCookieStore extends AbsCookieStore implements ICookieStore {

    /**
     * Created when the class loads; getInstance returns this same object every time.
     */
    private static CustomCookieStore sInstance = new CustomCookieStore();
    public static CustomCookieStore getInstance() {
        return sInstance;
    }

    @Override
    protected String appKey() {
        return "YOUR_APP_KEY";
    }

    private static final String DEFAULT_PREFERENCE_NAME = "laike_cookie_storage";

    @Override
    public String getCookieDomain() {
        // Read on every call rather than cached, so a domain change in DomainConfig shows up on
        // the next call.
        String domain = DomainConfig.getInstance().getAppDomain();
        NetLog.debugWithTag("CloudMusicCookieStore", "cookie domain:" + domain);
        return domain;
    }

    @Override
    public String getCookieFileName() {
        return DEFAULT_PREFERENCE_NAME;
    }

    @Override
    protected List<String> getCookieSubDomainList() {

        // The fixed host comes first, then the alias that ServerHosts gives for the current app
        // domain.
        List<String> cookieDomains = new ArrayList<>();
        cookieDomains.add("api.service.example");
        String domain = DomainConfig.getInstance().getAppDomain();
        cookieDomains.add(ServerHosts.INSTANCE.getDomainFor(domain));
        return cookieDomains;
    }

    @Override
    protected List<Cookie> initCustomCookie(String domain) {
        List<Cookie> cookies = new ArrayList<>(5);
        // The quick-login cookie is added only in debuggable builds, and only when a non-empty
        // value is stored under that preference key.
        if (AppUtils.isDebuggable()) {
            String moyiGquickLogin = AppSettingsPrefs.INSTANCE.get("KEY_GQUICK_LOGIN", "");
            if (!TextUtils.isEmpty(moyiGquickLogin)) {
                Cookie quick = new Cookie.Builder()
                        .domain(domain)
                        .name("MIDDLE_U")
                        .value(moyiGquickLogin)
                        .build();
                cookies.add(quick);
            }
        }
        // The language cookie is always added, with its value taken from Language at call time.
        Cookie language = new Cookie.Builder()
                .domain(domain)
                .name("language")
                .value(Language.INSTANCE.getServer())
                .build();
        cookies.add(language);
        return cookies;
    }

    @Override
    public synchronized void saveCookie(Cookie cookie) {
        // The original cookie is stored unchanged first; the alias copy below is an extra entry,
        // not a replacement.
        super.saveCookie(cookie);
        String aliasDomain = ServerHosts.INSTANCE.getDomainFor(cookie.domain());
        // TextUtils.isEmpty is true for both null and "", so either result means no alias copy is
        // made.
        if (!TextUtils.isEmpty(aliasDomain)) {
            // The copy keeps the name, value, expiry and path; OkHttp's builder needs a domain
            // before build, and it is set just below.
            Cookie.Builder builder = new Cookie.Builder()
                    .name(cookie.name())
                    .value(cookie.value())
                    .expiresAt(cookie.expiresAt())
                    .path(cookie.path());
            // Host-only cookies stay host-only on the alias, so they match that exact host only;
            // the others also match its sub-domains.
            if (cookie.hostOnly()) {
                builder.hostOnlyDomain(aliasDomain);
            } else {
                builder.domain(aliasDomain);
            }
            if (cookie.secure()) {
                builder.secure();
            }
            if (cookie.httpOnly()) {
                builder.httpOnly();
            }
            cookie = builder.build();
            super.saveCookie(cookie);
        }
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        super.saveFromResponse(url, cookies);
        // The alias comes from the request URL's host, not from each cookie's domain, so every
        // cookie in the list is copied to that one alias.
        String aliasDomain = ServerHosts.INSTANCE.getDomainFor(url.host());
        if (!TextUtils.isEmpty(aliasDomain)) {
            ArrayList<Cookie> newCookies = new ArrayList<>();
            for (Cookie cookie : cookies) {
                Cookie.Builder builder = new Cookie.Builder()
                        .name(cookie.name())
                        .value(cookie.value())
                        .expiresAt(cookie.expiresAt())
                        .path(cookie.path());
                if (cookie.hostOnly()) {
                    builder.hostOnlyDomain(aliasDomain);
                } else {
                    builder.domain(aliasDomain);
                }
                if (cookie.secure()) {
                    builder.secure();
                }
                if (cookie.httpOnly()) {
                    builder.httpOnly();
                }
                cookie = builder.build();
                newCookies.add(cookie);
            }
            // The copies are saved with the same request URL as the originals.
            super.saveFromResponse(url, newCookies);
        }
    }
}
