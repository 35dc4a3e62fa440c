/*
 * Resolves host names to IP addresses from a shared cache and fetches the rest on a background
 * executor. In resolveIps, preprocessDomains first splits the hosts into cached entries and
 * pending names. The cached entries are returned at once, and the pending names are requested
 * through DnsReporter, with the merged map passed to a callback. init needs a non-null context; it
 * installs options, starts statistics reporting and registers this object as a listener.
 * onNetworkChanged tracks the current and previous network type and clears server state on each
 * real switch.
 */
package httpdns;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.playback.PlaybackCallback;
import callback2.ArgCall;
import config.DnsConfigLoader;
import dns.DnsExecutor;
import dns.DnsOptions;
import dns.DnsOptions.DnsOptionsBuilder;
import domainswitch.DomainSwitchHandler;
import httpdns.cache.DomainCache;
import httpdns.cache.ServerCache;
import listener.DnsListenerRegistry;
import logging.DnsLog;
import request.DnsReporter;
import resolve.CustomDomainCache;
import resolve.DomainResolveCallback;
import resolve.ResolveRequest;
import stats.DnsStatsReporter;
import util.CollectionUtils;
import util.DnsInitializer;
import util.DnsLogger;
import util.NetworkUtils;

import com.netease.httpdns.module.DomainInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpDnsManager
        implements PlaybackCallback {
    private static final String logTag = "[" + HttpDnsManager.class.getSimpleName() + "]";

    /**
     * Static and not tied to the instance. It stays true until the first onNetworkChanged call,
     * which only records the starting network type.
     */
    private static boolean firstNetworkCheck = true;
    /**
     * Volatile so the double-checked locking in getInstance gives other threads a fully built
     * object.
     */
    private static volatile HttpDnsManager instance;
    /**
     * Set only as the last step of init, so an exception inside init leaves it false.
     */
    private static boolean initialized = false;

    private Context context;
    private CustomDomainCache domainCache;
    private DnsOptions options;
    private DnsInitializer dispatcher;
    /**
     * Both start empty. onNetworkChanged moves current into previous on each real switch, and
     * refreshDomains filters by previous.
     */
    private String previousNetworkType = "";
    private String currentNetworkType = "";

    private HttpDnsManager() {

    }

    /**
     * Each host ends in one of three places: onFound with its cached entry, onPending for a
     * network request, or dropped. Empty and blacklisted names are dropped before the cache is
     * read. A missing entry, or one where n() or l() is true, goes to pending, and one where o()
     * is true is dropped. For example, ["", "a.com" blacklisted, "b.com" not cached] sends only
     * b.com to onPending.
     */
    private void preprocessDomains(@Nullable List<String> lookupList,
                                   @NonNull ArgCall<DomainInfo> onFound,
                                   @NonNull ArgCall<String> onPending) {
        // A null or empty list calls neither callback.
        if (CollectionUtils.isEmpty(lookupList)) {
            if (DnsLogger.logger.isEnabled()) {
                DnsLogger.logger.info(logTag + "getDomainDispatchEntity domainList isEmpty.");
            }
            return;
        }

        final DnsOptions opts = getOptions();
        for (final String host : lookupList) {
            if (TextUtils.isEmpty(host)) {
                if (DnsLogger.logger.isEnabled()) {
                    DnsLogger.logger.info(logTag + "getSingleIpByAsync domain :" + host + "isEmpty.");
                }
                continue;
            }

            // 判断该域名在黑名单中 不再做解析
            if (DomainCache.getInstance().isBlacklisted(host)) {
                if (DnsLogger.logger.isEnabled()) {
                    DnsLogger.logger.info(logTag + "getSingleIpByAsync domain :" + host + "isDomainInBlackList.");
                }
                continue;
            }

            DomainInfo domainInfo = DomainCache.getInstance().getDomainInfo(host);
            if (domainInfo == null || domainInfo.n() || domainInfo.l()) {
                if (DnsLogger.logger.isEnabled()) {
                    DnsLogger.logger.info(logTag + "DomainResolvePreprocessing domain :" + host + " 加到待请求队列中.");
                }
                onPending.call(host);
                continue;
            }

            if (domainInfo.o()) {
                if (DnsLogger.logger.isEnabled()) {
                    DnsLogger.logger.info(logTag + "DomainResolvePreprocessing domain :" + host + " isWaiting.");
                }
                continue;
            }

            // The same regex step runs on cached entries here and on fetched entries in
            // resolveIps.
            if (opts.matchesMergeLocalRegex(host)) {
                domainInfo.r();
            }

            onFound.call(domainInfo);
        }
    }

    private void notifyNetworkChanged(String preNetworkType) {
        if (!firstNetworkCheck) {
            DomainSwitchHandler.getInstance().onNetworkSwitched(preNetworkType);
        }
    }

    private List<String> lookupIpList(final String domain, ResolveRequest request) {
        final String realDomain = stripScheme(domain);

        List<String> ipList = new ArrayList<String>();
        List<String> needRequestDomainSet = new ArrayList<String>();
        needRequestDomainSet.add(realDomain);

        final Map<String, DomainInfo> result = resolveIps(needRequestDomainSet, new DomainResolveCallback() {
            @Override
            public void onResolved(Map<String, DomainInfo> ips) {
                List<String> afterList = new ArrayList<String>();
                if (ips == null || ips.size() <= 0) {
                    return;
                }
                DomainInfo domainInfo = ips.get(realDomain);
                if (domainInfo != null) {
                    afterList = domainInfo.b();
                }
            }
        });
        // A null or empty domain becomes null after stripping and is skipped in preprocessDomains,
        // so it also ends here with an empty list.
        if (result == null || result.size() <= 0) {
            return ipList;
        }

        DomainInfo domainInfo = result.get(realDomain);
        if (domainInfo != null) {
            ipList = domainInfo.b();
            if (DnsLogger.logger.isEnabled()) {
                DnsLogger.logger.info("[getDomainServerIpList] 获取有效缓存, domain: " + domain + "ips: " + ipList);
            }
        }

        return ipList;
    }

    /**
     * The unlocked first read keeps later calls lock-free. The second check inside the lock stops
     * two threads from each creating an instance.
     */
    public static HttpDnsManager getInstance() {
        if (instance == null) {
            synchronized (HttpDnsManager.class) {
                if (instance == null) {
                    instance = new HttpDnsManager();
                }
            }
        }
        return instance;
    }

    private String stripScheme(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return null;
        }
        final String HTTP_TAG = "http://";
        final String HTTPS_TAG = "https://";
        if (domain.contains(HTTP_TAG)) {
            domain = domain.replace(HTTP_TAG, "");
        }
        if (domain.contains(HTTPS_TAG)) {
            domain = domain.replace(HTTPS_TAG, "");
        }
        return domain;
    }

    @Override
    public void onPrepared() {

    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns at once the entries already usable from the cache, keyed by d(). Pending hosts are
     * fetched on DnsExecutor, and the callback then gets a new map of the cached entries plus the
     * fetched ones; a fetched entry replaces a cached one with the same key. The callback runs on
     * the executor thread, and only when at least one host was pending.
     */
    public Map<String, DomainInfo> resolveIps(List<String> domainList,
                                              final DomainResolveCallback callback) {
        if (CollectionUtils.isEmpty(domainList)) {
            if (DnsLogger.logger.isEnabled()) {
                DnsLogger.logger.info(logTag + "getSingleIpByAsync domainList isEmpty.");
            }
            return Collections.emptyMap();
        }

        final Map<String, DomainInfo> resultMap = new HashMap<>();
        final Set<String> pendingDomains = new HashSet<>();

        // Both callbacks run synchronously inside preprocessDomains, so resultMap and
        // pendingDomains are complete before the background task is queued.
        preprocessDomains(domainList,
                new ArgCall<DomainInfo>() {
                    @Override
                    public void call(DomainInfo domainInfo) {
                        if (domainInfo != null) {
                            resultMap.put(domainInfo.d(), domainInfo);
                        }
                    }
                },
                new ArgCall<String>() {
                    @Override
                    public void call(String host) {
                        pendingDomains.add(host);
                    }
                });

        final DnsOptions opts = getOptions();

        if (!CollectionUtils.isEmpty(pendingDomains)) {
            if (DnsLogger.logger.isEnabled()) {
                DnsLogger.logger.info(logTag + "needRequestDomainSet is :" + pendingDomains.toString());
            }
            DnsExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // pendingDomains is a set, so a host that is both pending and in the available
                    // list is requested once.
                    if (opts != null && opts.isRefreshExpiringCache()) {
                        List<String> availableDomains = DomainCache.getInstance().getAvailableDomains();
                        if (!CollectionUtils.isEmpty(availableDomains)) {
                            pendingDomains.addAll(availableDomains);
                        }
                    }
                    List<DomainInfo> pendingInfos = DnsReporter.getInstance().requestDomains(
                            new ArrayList<>(pendingDomains));

                    // A copy, so the map already returned to the caller is not changed from the
                    // background thread.
                    Map<String, DomainInfo> returnResult
                            = new HashMap<>(resultMap);

                    if (!CollectionUtils.isEmpty(pendingInfos)) {
                        for (DomainInfo current : pendingInfos) {
                            // An entry without a host name cannot be keyed and is skipped.
                            if (current == null || TextUtils.isEmpty(current.d())) {
                                continue;
                            }

                            if (opts != null && opts.matchesMergeLocalRegex(current.d())) {
                                current.r();
                            }

                            returnResult.put(current.d(), current);
                        }

                    }
                    if (callback != null) {
                        callback.onResolved(returnResult);
                    }
                }
            });
        }

        return resultMap;
    }

    public Set<String> getDomainIps(String ip) {
        return DomainCache.getInstance().getDomainsByIp(ip);
    }

    public List<String> getServerIpList(String domain, ResolveRequest request) {
        return lookupIpList(domain, request);
    }

    /**
     * Installs default options lazily when init has not set any.
     */
    public DnsOptions getOptions() {
        if (options == null) {
            options = DnsOptionsBuilder.createDefault();
        }
        return options;
    }

    public CustomDomainCache getDomainCache() {
        return domainCache;
    }

    /**
     * Does nothing when context is null. The application context is kept so the singleton does not
     * hold an activity. A null options argument keeps any options already set and falls back to
     * defaults only if there are none. Score configuration loads only when scoring is on and no
     * custom sort is given. An exception is logged and leaves initialized false.
     */
    public void init(Context context, DnsOptions options) {
        if (context != null) {
            try {
                this.context = context.getApplicationContext();
                if (options != null) {
                    this.options = options;
                } else {
                    if (this.options == null) {
                        this.options = DnsOptionsBuilder.createDefault();
                    }
                }

                if (DnsLogger.logger.isEnabled()) {
                    DnsLogger.logger.info(logTag + "options: " + this.options.toString());
                }
                if (this.options.getCustomSort() == null
                        && this.options.isOpenScore()) {
                    DnsConfigLoader.getInstance().load(context);
                }

                new DnsStatsReporter(this.context).start();

                DnsListenerRegistry.getInstance().register(this);
                dispatcher = new DnsInitializer();
                dispatcher.init(context);

                initialized = true;
            } catch (Exception e1) {
                DnsLogger.logger.error(logTag + "init, error: ", e1);
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onComplete() {
        DnsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DnsReporter.getInstance().refresh();
            }
        });
    }

    @Override
    public void onError() {

    }

    @Override
    public void onRelease() {

    }

    /**
     * The domain list is built on the calling thread, filtered by the network type that was active
     * before the last switch, and then requested in the background.
     */
    public void refreshDomains() {
        final List<String> availableDomains
                = DomainCache.getInstance().getFilteredDomains(previousNetworkType);
        DnsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DnsReporter.getInstance().requestDomains(availableDomains);
            }
        });
    }

    /**
     * A null argument is ignored and the previous cache is kept.
     */
    public void setDomainCache(CustomDomainCache domainCache) {
        if (domainCache != null) {
            this.domainCache = domainCache;
        }
    }

    /**
     * The first call only records the type. Later calls act only when the type is non-empty and
     * differs from the current one. For example, A is recorded first; then B makes previous A and
     * current B; then an empty type is only logged.
     */
    public void onNetworkChanged() {
        String networkType = NetworkUtils.getNetworkType();
        if (firstNetworkCheck) {
            firstNetworkCheck = false;
            this.currentNetworkType = networkType;
            return;
        }

        if (!TextUtils.isEmpty(networkType) && !networkType.equals(currentNetworkType)) {
            DnsLog.log(("networkType : " + networkType + "  preNetworkType : "
                    + currentNetworkType));
            // Previous must be saved before current is overwritten, because notifyNetworkChanged
            // reports the saved previous type.
            previousNetworkType = currentNetworkType;
            currentNetworkType = networkType;
            notifyNetworkChanged(previousNetworkType);
            ServerCache.getInstance().clearServers();
            DnsReporter.getInstance().onNetworkChange();
        } else {
            DnsLog.log(("networkType : " + networkType + "，当前无网或和上次网络相同"));
        }
    }
}
