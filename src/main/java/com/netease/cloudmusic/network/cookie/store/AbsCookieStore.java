package com.netease.cloudmusic.network.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.AppContext;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The app's cookie jar: the cookies servers set, kept in memory and in the preference file
 * getCookieFileName() (under appKey()), so a login survives a restart. Session cookies are kept
 * too, as the server's session outlives the process. Until a cookie of its own is set, every
 * domain of getCookieSubDomainList() (and getCookieDomain()) carries the subclass's initial
 * cookies (initCustomCookie) and the "os" cookie.
 */
public abstract class AbsCookieStore implements CookieJar {

    private static final String OS = "android";

    private final List<Cookie> cookies = new ArrayList<>();
    private boolean loaded;

    protected abstract String appKey();

    /**
     * The main domain the initial cookies are set for.
     */
    public abstract String getCookieDomain();

    public abstract String getCookieFileName();

    /**
     * Further domains that get the initial cookies.
     */
    protected abstract List<String> getCookieSubDomainList();

    /**
     * The cookies a domain starts with.
     */
    protected abstract List<Cookie> initCustomCookie(String domain);

    /**
     * The value of the "os" cookie the store sends.
     */
    public String getOs() {
        return OS;
    }

    private SharedPreferences preferences() {
        return AppContext.getContext().getSharedPreferences(getCookieFileName(), Context.MODE_PRIVATE);
    }

    private synchronized void ensureLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        Set<String> stored = preferences().getStringSet(appKey(), null);
        if (stored != null) {
            long now = System.currentTimeMillis();
            for (String line : stored) {
                Cookie cookie = decode(line);
                if (cookie != null && cookie.expiresAt() > now) {
                    cookies.add(cookie);
                }
            }
        }
        if (cookies.isEmpty()) {
            addInitialCookies();
            persist();
        }
    }

    private void addInitialCookies() {
        List<String> domains = new ArrayList<>();
        String main = getCookieDomain();
        if (main != null && !main.isEmpty()) {
            domains.add(main);
        }
        List<String> subDomains = getCookieSubDomainList();
        if (subDomains != null) {
            for (String domain : subDomains) {
                if (domain != null && !domain.isEmpty() && !domains.contains(domain)) {
                    domains.add(domain);
                }
            }
        }
        for (String domain : domains) {
            put(buildCookie("os", getOs(), domain));
            List<Cookie> custom = initCustomCookie(domain);
            if (custom != null) {
                for (Cookie cookie : custom) {
                    put(cookie);
                }
            }
        }
    }

    /**
     * Replaces a cookie with the same name, domain and path.
     */
    private void put(Cookie cookie) {
        Iterator<Cookie> iterator = cookies.iterator();
        while (iterator.hasNext()) {
            Cookie old = iterator.next();
            if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
                iterator.remove();
            }
        }
        if (cookie.expiresAt() > System.currentTimeMillis()) {
            cookies.add(cookie);
        }
    }

    private void persist() {
        Set<String> lines = new HashSet<>();
        for (Cookie cookie : cookies) {
            lines.add(encode(cookie));
        }
        preferences().edit().putStringSet(appKey(), lines).apply();
    }

    /**
     * hostOnly|domain|Set-Cookie text.
     */
    private static String encode(Cookie cookie) {
        return (cookie.hostOnly() ? "1" : "0") + "|" + cookie.domain() + "|" + cookie.toString();
    }

    private static Cookie decode(String line) {
        String[] parts = line.split("\\|", 3);
        if (parts.length != 3) {
            return null;
        }
        HttpUrl url = HttpUrl.parse("http://" + parts[1] + "/");
        if (url == null) {
            return null;
        }
        return Cookie.parse(url, parts[2]);
    }

    /**
     * A cookie for the main domain, valid for the whole site and without expiry.
     */
    public Cookie buildCookie(String name, String value) {
        return buildCookie(name, value, getCookieDomain());
    }

    private static Cookie buildCookie(String name, String value, String domain) {
        return new Cookie.Builder()
                .name(name)
                .value(value)
                .domain(domain)
                .path("/")
                .build();
    }

    public synchronized void saveCookie(Cookie cookie) {
        ensureLoaded();
        put(cookie);
        persist();
    }

    public synchronized void removeCookie(Cookie cookie) {
        ensureLoaded();
        Iterator<Cookie> iterator = cookies.iterator();
        while (iterator.hasNext()) {
            Cookie old = iterator.next();
            if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())) {
                iterator.remove();
            }
        }
        persist();
    }

    public synchronized boolean cookieExists(String name) {
        ensureLoaded();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            if (cookie.name().equals(name) && cookie.expiresAt() > now) {
                return true;
            }
        }
        return false;
    }

    public synchronized List<Cookie> getAllCookies() {
        ensureLoaded();
        return new ArrayList<>(cookies);
    }

    /**
     * Drops every cookie and starts again from the initial ones, as after a logout.
     */
    public synchronized void clearAndInitCookie() {
        loaded = true;
        cookies.clear();
        addInitialCookies();
        persist();
    }

    @Override
    public synchronized void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> responseCookies) {
        ensureLoaded();
        for (Cookie cookie : responseCookies) {
            Iterator<Cookie> iterator = cookies.iterator();
            while (iterator.hasNext()) {
                Cookie old = iterator.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
                    iterator.remove();
                }
            }
            // An expiry in the past is how a server deletes a cookie.
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
        persist();
    }

    @NonNull
    @Override
    public synchronized List<Cookie> loadForRequest(@NonNull HttpUrl url) {
        ensureLoaded();
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        boolean expired = false;
        Iterator<Cookie> iterator = cookies.iterator();
        while (iterator.hasNext()) {
            Cookie cookie = iterator.next();
            if (cookie.expiresAt() <= now) {
                iterator.remove();
                expired = true;
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        if (expired) {
            persist();
        }
        return result;
    }
}
