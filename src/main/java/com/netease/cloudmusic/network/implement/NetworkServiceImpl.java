/*
 * Serves the app's network pieces from NetworkFacade: the Retrofit, Moshi and OkHttpClient it
 * holds, and the cookies in its AbsCookieStore. Each method looks up the facade on every call and
 * keeps nothing itself, so NetworkFacade.getInstance() must already return the initialised facade.
 * The plain request helpers all use the shared client, so they pass through its interceptors and
 * cookie jar.
 */
package com.netease.cloudmusic.network.implement;

import com.netease.cloudmusic.network.INetworkService;
import com.netease.cloudmusic.network.cookie.store.AbsCookieStore;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.List;

import app2.NetworkFacade;
import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;

/**
 * INetworkService over the config that NetworkFacade was initialised with.
 */
public class NetworkServiceImpl implements INetworkService {

    @Override
    public Retrofit getApiRetrofit() {
        return NetworkFacade.getInstance().getRetrofit();
    }

    @Override
    public Moshi getMoshi() {
        return NetworkFacade.getInstance().getMoshi();
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return NetworkFacade.getInstance().getOkHttpClient();
    }

    @Override
    public String getLoginCookie() {
        // The cookies the store would attach to a request to the API host, as one header value.
        HttpUrl apiUrl = HttpUrl.parse(NetworkFacade.getInstance().getDomainConfig().getApiUrl());
        // An API URL that cannot be parsed gives an empty string rather than an exception.
        if (apiUrl == null) {
            return "";
        }
        // The separator goes before every cookie except the first; for example, cookies a=1 and
        // b=2 give "a=1; b=2".
        StringBuilder header = new StringBuilder();
        for (Cookie cookie : NetworkFacade.getInstance().getCookieStore().loadForRequest(apiUrl)) {
            if (header.length() > 0) {
                header.append("; ");
            }
            header.append(cookie.name()).append('=').append(cookie.value());
        }
        return header.toString();
    }

    @Override
    public List<Cookie> getAllCookies() {
        return NetworkFacade.getInstance().getCookieStore().getAllCookies();
    }

    @Override
    public void expireCookie(String name) {
        AbsCookieStore store = NetworkFacade.getInstance().getCookieStore();
        // Removes every stored cookie with that name, whatever its domain or path.
        for (Cookie cookie : store.getAllCookies()) {
            if (cookie.name().equals(name)) {
                store.removeCookie(cookie);
            }
        }
    }

    @Override
    public Call getImageCall(String url) {
        // The call is returned without being run; the caller enqueues or executes it and closes
        // the response.
        return getOkHttpClient().newCall(new Request.Builder().url(url).get().build());
    }

    @Override
    public Response get(String url) throws IOException {
        // Non-2xx statuses still return normally; the caller owns the Response and must close it.
        return getOkHttpClient().newCall(new Request.Builder().url(url).get().build()).execute();
    }

    @Override
    public boolean uploadStatisticLog(String url, byte[] body) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(body, MediaType.parse("application/octet-stream")))
                .build();
        // The response is closed here, and only a 2xx status counts as success; a transport
        // failure throws instead of returning false.
        try (Response response = getOkHttpClient().newCall(request).execute()) {
            return response.isSuccessful();
        }
    }
}
