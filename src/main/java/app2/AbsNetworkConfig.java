/*
 * Template for the app's network stack: the constructor calls a fixed sequence of factory methods,
 * some abstract and some with defaults, and keeps their products for the life of the object. The
 * OkHttpClient builder from createClientBuilder receives the DNS resolver and the optional event
 * listener factory before buildClient turns it into the shared client. Retrofit is not built here.
 * Subclasses supply buildRetrofit, and getDnsRetrofit derives a copy whose client resolves hosts
 * through DnsResolverImpl. Most other members are getters over these products, or overridable
 * switches whose defaults are off or empty.
 */
package app2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.prefs2.PrefsBase;
import app.util4.AppUtils;
import callmonitor.BaseEventListenerFactory;
import com.netease.cloudmusic.network.apm.ApmConfig;
import com.netease.cloudmusic.network.cache.NetworkCacheManager;
import com.netease.cloudmusic.network.cookie.store.AbsCookieStore;
import com.netease.cloudmusic.network.throttle.NetworkThrottler;
import com.squareup.moshi.Moshi;
import domain.AbsDomainConfig;
import dns.DnsResolver;
import dns.DnsResolverImpl;
import http.HttpHeaders2;
import throttle.TimeWindowController;
import throttle.TrafficConfig;
import params.CommonParams;
import network2.IPStackDetector;
import network2.NetLog;

import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public abstract class AbsNetworkConfig {
    /**
     * Used only while the constructor builds the client, and afterwards only by toString.
     */
    private final OkHttpClient.Builder mBuilder;
    @NonNull
    protected OkHttpClient okHttpClient;
    @Nullable
    protected final HttpHeaders2 commonHeaders;
    @Nullable
    protected final CommonParams commonParams;
    @NonNull
    protected final AbsCookieStore cookieStore;
    @NonNull
    protected final NetworkCacheManager networkCacheManager;
    @NonNull
    protected final DnsResolver dns;
    @NonNull
    protected final AbsDomainConfig domainConfig;
    @Nullable
    protected final BaseEventListenerFactory eventListenerFactory;
    protected final String userAgent;
    protected Retrofit retrofit;
    protected Retrofit dnsRetrofit;
    protected final ApmConfig apmConfig;
    @NonNull
    protected final PrefsBase cachePolicy;
    protected final NetworkThrottler throttler;
    protected final TimeWindowController extraStore;
    protected Moshi moshi;

    /**
     * The factory methods run before the subclass's field initialisers, so overrides must not rely
     * on the subclass's own fields.
     */
    protected AbsNetworkConfig() {
        NetLog.setDebugEnabled(AppUtils.isDebuggable());
        NetLog.debugWithTag("NetworkConfig", "init AbsNetworkConfig start------------------->>>>");
        this.userAgent = this.createUserAgent();
        this.domainConfig = this.createDomainConfig();
        this.throttler = this.createThrottler();
        this.extraStore = this.createStatsStore();
        this.apmConfig = this.createApmConfig();
        this.cookieStore = this.createCookieStore();
        this.cachePolicy = this.createCachePolicy();
        this.networkCacheManager = this.createCacheManager();
        this.mBuilder = this.createClientBuilder();
        this.dns = this.createDns();
        // DNS and the listener factory must be set on the builder before buildClient, because a
        // built OkHttpClient cannot be changed.
        this.mBuilder.dns(this.dns);
        this.eventListenerFactory = this.createEventListenerFactory();
        if (this.eventListenerFactory != null) {
            this.mBuilder.eventListenerFactory(this.eventListenerFactory);
        }

        this.okHttpClient = this.buildClient(this.mBuilder);
        // Headers are created after userAgent is set, because the default createCommonHeaders
        // copies it into User-Agent.
        this.commonHeaders = this.createCommonHeaders();
        this.commonParams = this.createCommonParams();
        // Called only to create the detector instance during setup; the returned value is not
        // kept.
        IPStackDetector.getInstance();
        NetLog.debugWithTag("NetworkConfig", "init AbsNetworkConfig end------------------->>>>");
    }

    public NetworkCacheManager getNetworkCacheManager() {
        return this.networkCacheManager;
    }

    public TimeWindowController getExtraStore() {
        return this.extraStore;
    }

    public NetworkThrottler getThrottler() {
        return this.throttler;
    }

    public String getDnsName() {
        return this.dns.getName();
    }

    public OkHttpClient getOkHttpClient() {
        return this.okHttpClient;
    }

    @Nullable
    public TrafficConfig getTrafficConfig() {
        return null;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public boolean isEnabledByDefault() {
        return true;
    }

    protected abstract String createUserAgent();

    protected abstract AbsDomainConfig createDomainConfig();

    protected NetworkCacheManager createCacheManager() {
        return NetworkCacheManager.DEFAULT;
    }

    protected abstract OkHttpClient.Builder createClientBuilder();

    protected abstract DnsResolver createDns();

    /**
     * Raises OkHttp's limit on concurrent requests per host from its default of 5 to 20.
     */
    protected OkHttpClient buildClient(OkHttpClient.Builder builder) {
        NetLog.debugWithTag("NetworkConfig", "init customOKHttpClient------------------->>>>");
        OkHttpClient client = builder.build();
        client.dispatcher().setMaxRequestsPerHost(20);
        NetLog.debugWithTag("NetworkConfig", "init customOKHttpClient-------------------<<<<");
        return client;
    }

    protected NetworkThrottler createThrottler() {
        return NetworkThrottler.DEFAULT;
    }

    @NonNull
    protected TimeWindowController createStatsStore() {
        return new TimeWindowController();
    }

    protected PrefsBase createCachePolicy() {
        return PrefsBase.EMPTY;
    }

    protected HttpHeaders2 createCommonHeaders() {
        HttpHeaders2 headers = new HttpHeaders2();
        headers.add("User-Agent", this.getUserAgent());
        return headers;
    }

    protected CommonParams createCommonParams() {
        return null;
    }

    /**
     * Called on every NetworkFacade.getRetrofit call, so any caching is left to the
     * implementation.
     */
    public abstract Retrofit buildRetrofit();

    /**
     * The derived Retrofit is cached only when its call factory is an OkHttpClient. Otherwise each
     * call returns a fresh buildRetrofit result whose DNS is left unchanged.
     */
    public Retrofit getDnsRetrofit() {
        if (this.dnsRetrofit != null) {
            return this.dnsRetrofit;
        } else {
            Retrofit retrofit = this.buildRetrofit();
            if (retrofit.callFactory() instanceof OkHttpClient) {
                OkHttpClient okHttpClient = (OkHttpClient)retrofit.callFactory();
                // newBuilder keeps the base client's settings and Retrofit's converters and
                // adapters; only the DNS resolver is swapped.
                Retrofit.Builder builder = retrofit.newBuilder();
                OkHttpClient.Builder okHttpClientBuilder = okHttpClient.newBuilder();
                okHttpClientBuilder.dns(new DnsResolverImpl());
                retrofit = builder.client(okHttpClientBuilder.build()).build();
                this.dnsRetrofit = retrofit;
            }

            return retrofit;
        }
    }

    public abstract Set<Interceptor> getInterceptors();

    protected abstract ApmConfig createApmConfig();

    @Nullable
    protected abstract BaseEventListenerFactory createEventListenerFactory();

    protected abstract AbsCookieStore createCookieStore();

    public String getApmVersion() {
        // apmConfig carries no non-null annotation, so createApmConfig may return null, and both
        // APM getters then return null.
        return this.apmConfig != null ? this.apmConfig.getVersion() : null;
    }

    public String getApmChannel() {
        return this.apmConfig != null ? this.apmConfig.getChannel() : null;
    }

    public HttpHeaders2 getCommonHeaders() {
        return this.commonHeaders;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AbsNetworkConfig{");
        sb.append("mBuilder=").append(this.mBuilder);
        sb.append(", mOkHttpClient=").append(this.okHttpClient);
        sb.append(", mCommonHeaders=").append(this.commonHeaders);
        sb.append(", mCommonParams=").append(this.commonParams);
        sb.append(", mCookieStore=").append(this.cookieStore);
        sb.append(", mNetworkCacheManager=").append(this.networkCacheManager);
        sb.append(", mDns=").append(this.dns);
        sb.append(", mDomainConfig=").append(this.domainConfig);
        sb.append(", mApmConfig=").append(this.apmConfig);
        sb.append(", userAgent='").append(this.userAgent).append('\'');
        sb.append(", retrofit=").append(this.retrofit);
        sb.append('}');
        return sb.toString();
    }

    public CommonParams getCommonParams() {
        return this.commonParams;
    }

    public AbsCookieStore getCookieStore() {
        return this.cookieStore;
    }

    /**
     * Called on every NetworkFacade.getMoshi call; an implementation that wants a single instance
     * must cache it itself.
     */
    public abstract Moshi createMoshi();

    /**
     * Whether CDN hosts may be replaced by their free-flow ("c") variants (HostUtils,
     * ReplaceHostStatusManager); off unless a subclass turns it on.
     */
    public boolean isReplaceHostEnabled() {
        return false;
    }

    /**
     * The pattern of CDN host names; null means HostUtils' built-in one.
     */
    public String getCdnHostPattern() {
        return null;
    }

    public String getBaseUrl() {
        return "";
    }

    public DnsResolver getDns() {
        return this.dns;
    }

    /**
     * Delegates to the resolver's mapping check for this url and host.
     */
    public boolean isHostMapped(String url, String host) {
        return this.dns.isMapped(url, host);
    }

    public void setRetrofit(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public void setMoshi(Moshi moshi) {
        this.moshi = moshi;
    }

    public AbsDomainConfig getDomainConfig() {
        return this.domainConfig;
    }
}
