/*
 * Supplies the app's concrete network setup to AbsNetworkConfig by overriding its factory methods:
 * OkHttp client builder, event-listener factory, cookie store, DNS resolver, domain config, user
 * agent, Retrofit and Moshi. Several methods return shared getInstance objects.
 * createClientBuilder instead assembles a new builder on each call from createDns, the inherited
 * cookieStore field and interceptors from other components.
 */
package network3;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.apm.NetworkApmConfig;
import app.domain.DomainConfig;
import app.domain.Ipv6PreferredDns;
import app.util4.AppUtils;

import com.netease.appservice.network.cookie.CustomCookieStore;
import com.netease.appservice.network.retrofit.CdnDomainInterceptor;
import com.netease.appservice.network.retrofit.OssImageInterceptor;
import com.netease.appservice.network.retrofit.RetrofitFactory;
import com.netease.appservice.network.retrofit.RetrofitProvider;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.network.apm.ApmConfig;
import com.netease.cloudmusic.network.cookie.store.AbsCookieStore;
import com.netease.cloudmusic.network.interceptor.RequestInterceptor;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.squareup.moshi.Moshi;

import app2.AbsNetworkConfig;

import callmonitor.BaseEventListenerFactory;
import callmonitor.DefaultEventListenerFactory;
import callmonitor.DefaultEventListenerWrapper;

import config.ConfigStore;

import dns.DnsResolver;

import domain.AbsDomainConfig;

import http.HttpHeaders2;

import network2.NetLog;

import app.AppContext;
import app.ServiceFacade;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.internal.Util;

import retrofit2.Retrofit;

public class NetworkConfig extends AbsNetworkConfig {

    /**
     * Created when the class loads, so getInstance needs no lock and always returns this object.
     */
    private static NetworkConfig instance = new NetworkConfig();

    public static NetworkConfig getInstance() {
        return instance;
    }

    @Override
    protected ApmConfig createApmConfig() {
        // Attaches the application context to the shared ApmConfig before handing it out.
        ApmConfig cfg = NetworkApmConfig.getInstance();
        cfg.setContext(AppContext.getContext());
        return cfg;
    }

    /**
     * Builds a fresh builder on each call. OkHttp runs application interceptors in the order
     * added: RequestInterceptor, then the ICustomConfig one when that service is found, then
     * CdnDomainInterceptor and OssImageInterceptor. Read, write and connect timeouts are 10000 ms
     * each, which is 10 seconds.
     */
    @Override
    protected OkHttpClient.Builder createClientBuilder() {
        NetLog.debugWithTag("NetworkConfig", "init customBuilder------------------->>>>");
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.dns(createDns());
        clientBuilder.eventListenerFactory(DefaultEventListenerFactory.getInstance());
        clientBuilder.addInterceptor(new RequestInterceptor());
        ICustomConfig iCustomConfig = ServiceFacade.getService(ICustomConfig.class);
        if (iCustomConfig != null) {
            clientBuilder.addInterceptor(iCustomConfig.getInterceptor());
        }
        clientBuilder.addInterceptor(new CdnDomainInterceptor());
        clientBuilder.addInterceptor(new OssImageInterceptor());
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        clientBuilder.readTimeout(10000L, timeUnit).writeTimeout(10000L, timeUnit).connectTimeout(10000L, timeUnit);
        clientBuilder.cookieJar(cookieStore);
        // Allows modern TLS, then the compatible TLS set, plus CLEARTEXT, so plain http URLs are
        // accepted too.
        clientBuilder.connectionSpecs(Util.immutableListOf(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT));
        NetLog.debugWithTag("NetworkConfig", "init customBuilder-------------------<<<<");
        return clientBuilder;
    }

    @Nullable
    @Override
    protected BaseEventListenerFactory createEventListenerFactory() {
        BaseEventListenerFactory eventListenerFactory = DefaultEventListenerFactory.getInstance();
        // A debuggable build turns all three monitors on. Otherwise each flag comes from
        // ConfigStore, defaulting to false for API, false for CDN and true for APM, so a release
        // build with nothing stored monitors APM only. This configures the same singleton factory
        // that createClientBuilder installs.
        eventListenerFactory.configure(AppUtils.isDebuggable() || ConfigStore.INSTANCE.get("perf#needApiMonitor", false).booleanValue(),
                AppUtils.isDebuggable() || ConfigStore.INSTANCE.get("perf#needCdnMonitor", false).booleanValue(),
                AppUtils.isDebuggable() || ConfigStore.INSTANCE.get("perf#needApmMonitor", true).booleanValue());
        eventListenerFactory.setListenerWrapper(new DefaultEventListenerWrapper());
        return eventListenerFactory;
    }

    @Override
    protected AbsCookieStore createCookieStore() {
        return CustomCookieStore.getInstance();
    }

    @Override
    protected DnsResolver createDns() {
        Ipv6PreferredDns ipv6PreferredDns = new Ipv6PreferredDns();
        NetLog.debugWithTag("NetworkConfig", ipv6PreferredDns.toString());
        return ipv6PreferredDns;
    }

    @Override
    protected AbsDomainConfig createDomainConfig() {
        return DomainConfig.getInstance();
    }

    @Override
    protected HttpHeaders2 createCommonHeaders() {
        return super.createCommonHeaders();
    }

    @Override
    protected String createUserAgent() {
        // The http.agent property may be unset. A null or empty value, or one of the caught
        // exceptions, leads to the SampleApp/1.0.0 fallback.
        String userAgent = "";
        try {
            userAgent = System.getProperty("http.agent");
        } catch (NullPointerException | IllegalArgumentException ignored) {
        }
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = "SampleApp/1.0.0";
        }
        String appVersion = NeteaseMusicUtils.getAppVersion(AppContext.getContext());
        String appBuild = NeteaseMusicUtils.getAppBuild(AppContext.getContext());
        StringBuilder userAgentSb = new StringBuilder();
        // For app version V, build B and agent A, the string is SampleApp/V(B);A, which is then
        // passed through HttpHeaders2.encodeUnicode.
        userAgentSb.append("SampleApp/")
                .append(appVersion)
                .append("(")
                .append(appBuild)
                .append(")")
                .append(";")
                .append(userAgent);
        return HttpHeaders2.encodeUnicode(userAgentSb.toString());
    }

    @Override
    public Retrofit buildRetrofit() {
        // Returns RetrofitFactory's Retrofit; this method does not call createClientBuilder.
        return RetrofitFactory.getRetrofit();
    }

    /**
     * Returns a new empty set on each call, so this method adds no interceptors.
     */
    @Override
    public Set<Interceptor> getInterceptors() {
        return new HashSet<>();
    }

    @Override
    public Moshi createMoshi() {
        return RetrofitProvider.INSTANCE.getMoshi();
    }
}
