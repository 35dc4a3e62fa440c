package com.netease.cloudmusic.network.cookie.store;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

import app2.NetworkFacade;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The app's cookies as a CookieJar for requests that set up their own client: it reads and writes
 * the store of the network config (NetworkFacade), and holds nothing itself.
 */
public class CookieStore implements CookieJar {

    private static AbsCookieStore store() {
        NetworkFacade facade = NetworkFacade.getInstance();
        return facade != null ? facade.getCookieStore() : null;
    }

    /**
     * The cookies a request to url would carry; none for an unparsable url.
     */
    public List<Cookie> getCookies(String url) {
        HttpUrl httpUrl = url != null ? HttpUrl.parse(url) : null;
        if (httpUrl == null) {
            return Collections.emptyList();
        }
        return loadForRequest(httpUrl);
    }

    @Override
    public void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> cookies) {
        AbsCookieStore store = store();
        if (store != null) {
            store.saveFromResponse(url, cookies);
        }
    }

    @NonNull
    @Override
    public List<Cookie> loadForRequest(@NonNull HttpUrl url) {
        AbsCookieStore store = store();
        return store != null ? store.loadForRequest(url) : Collections.<Cookie>emptyList();
    }
}
