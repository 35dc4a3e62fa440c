/*
 * Process-wide access point over one AbsNetworkConfig. init creates the instance and registers the
 * network and Retrofit service implementations with ServiceFacade, after which getInstance and the
 * forwarding getters work. Before init, getInstance returns null. getRetrofit and getMoshi call
 * buildRetrofit and createMoshi each time, so any reuse depends on the config.
 */
package app2;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;

import app.log2.DebugLog;

import com.netease.cloudmusic.network.INetworkService;
import com.netease.cloudmusic.network.IRetrofitService;
import com.netease.cloudmusic.network.cookie.store.AbsCookieStore;
import com.netease.cloudmusic.network.implement.NetworkServiceImpl;
import com.netease.cloudmusic.network.implement.RetrofitServiceImpl;
import com.squareup.moshi.Moshi;

import okhttp3.OkHttpClient;

import app.ServiceFacade;

import retrofit2.Retrofit;
import domain.AbsDomainConfig;

public class NetworkFacade {
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A plain static field without synchronization, set by init on the main thread; a second init
     * replaces the instance.
     */
    private static NetworkFacade instance;
    private final AbsNetworkConfig config;

    private NetworkFacade(AbsNetworkConfig config) {
        this.config = config;
    }

    public static NetworkFacade getInstance() {
        return instance;
    }

    @MainThread
    public static void init(AbsNetworkConfig config) {
        DebugLog.logDebug("NetworkFacade", "config:" + config);
        instance = new NetworkFacade(config);
        ServiceFacade.registerInstance(INetworkService.class, new NetworkServiceImpl());
        ServiceFacade.registerInstance(IRetrofitService.class, new RetrofitServiceImpl());
    }

    public Retrofit getRetrofit() {
        return this.config.buildRetrofit();
    }

    public Retrofit getDnsRetrofit() {
        return this.config.getDnsRetrofit();
    }

    public AbsNetworkConfig getConfig() {
        return this.config;
    }

    public AbsCookieStore getCookieStore() {
        return this.config.getCookieStore();
    }

    public AbsDomainConfig getDomainConfig() {
        return this.config.getDomainConfig();
    }

    public Moshi getMoshi() {
        return this.config.createMoshi();
    }

    public String getDnsName() {
        return this.config.getDnsName();
    }

    public OkHttpClient getOkHttpClient() {
        return this.config.getOkHttpClient();
    }

    public boolean isHostMapped(String key, String host) {
        return this.config.isHostMapped(key, host);
    }

    /**
     * Queues r on the main thread's looper and can be called from any thread.
     */
    public void post(Runnable r) {
        this.mainHandler.post(r);
    }
}
