package com.netease.cloudmusic.network;

import com.netease.cloudmusic.INoProguard;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;

/**
 * The app's network stack as a service: the API Retrofit, the shared client and Moshi, cookies
 * and a few plain requests. NetworkFacade.init registers it.
 */
public interface INetworkService extends INoProguard {

    Retrofit getApiRetrofit();

    Moshi getMoshi();

    OkHttpClient getOkHttpClient();

    /**
     * The Cookie header the API host is sent, e.g. for the push token delete request.
     */
    String getLoginCookie();

    List<Cookie> getAllCookies();

    /**
     * Drops the named cookie from the cookie store.
     */
    void expireCookie(String name);

    /**
     * A GET for an image url on the shared client; the caller enqueues it.
     */
    Call getImageCall(String url);

    /**
     * Runs a GET for url on the calling thread; the caller reads and closes the body.
     */
    Response get(String url) throws IOException;

    /**
     * Posts an already compressed log body to url; true when the server answered 2xx.
     */
    boolean uploadStatisticLog(String url, byte[] body) throws IOException;
}
