/*
 * Holds the request logic shared by HTTP DNS resolvers; subclasses supply the server address, Host
 * header, discovery host and hijack reaction. requestDomainResolve locks the requested hosts in
 * DnsCache, builds the resolve URL and sends signed headers through HttpClient. It then releases
 * the lock and checks the result in order for a DNS error, a failure and a bad signature.
 * requestServerDiscovery asks one host per attempt, recursing with a higher task index after each
 * failure until the index passes 2. Both return null instead of a result whenever a check fails.
 */
package net.selrenix.resolver;

import android.text.TextUtils;

import com.netease.httpdns.provider.dal.model.DNSServer;
import com.netease.httpdns.request.DomainRequestTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dns.DnsOptions;
import dnscache.DnsCache;
import dnsdomain.DomainCache;
import dnsfailure.FailureTracker;
import dnshttp.HttpClient;
import dnsresult.HttpDnsResult;
import dnstask.DnsReporter;
import dnstask.ServerRequestTask;
import dnsutil.CollectionUtils;
import dnsutil.DnsLogger;
import dnsutil.HashUtils;
import dnsutil.NetworkUtils;
import dnsutil.SignatureVerifier;
import httpdns.HttpDnsManager;
import logger.Logger2;

public abstract class BaseHttpDnsResolver implements DnsResolver {
    private final static String TAG = "a";

    /**
     * Domain requests add the OS type and the DnsReporter session id on top of the common headers;
     * discovery requests send only the common set.
     */
    private Map<String, String> getDomainHeaders() {
        Map<String, String> map = getCommonHeaders();
        map.put("X-OS-TYPE", "android");
        map.put("X-SESSION-ID", DnsReporter.getInstance().getSessionId());
        return map;
    }

    /**
     * A new map is built for each call, so each request carries its own current timestamp and a
     * signature made from it; the same timestamp is also sent in its own header.
     */
    private Map<String, String> getCommonHeaders() {
        Map<String, String> map = new HashMap<>();
        map.put("Accept-Encoding", "gzip");
        map.put("X-SDK-VERSION", "2.0.2");
        map.put("Host", getHostHeader());
        map.put("Content-Type", "application/json");
        DnsOptions options = HttpDnsManager.getInstance().getOptions();
        long timestamp = System.currentTimeMillis();
        String key = options.getProductKey();
        map.put("netease-app", key);
        map.put("netease-sign", sign(key, timestamp));
        map.put("timestamp", String.valueOf(timestamp));
        return map;
    }

    public String sign(String key, long timestamp) {
        // The hashed input has the form httpdns-<key>-<timestamp>; for example, key k at time 1000
        // gives "httpdns-k-1000".
        return HashUtils.hash("httpdns-" + key + "-" + timestamp);
    }

    private String buildResolveUrl(DomainRequestTask task) {
        if (task == null) {
            return null;
        }
        String hosts = joinHosts(task.getHosts());
        if (TextUtils.isEmpty(hosts)) {
            return null;
        }
        boolean forceRefresh = task.getForceRefresh();
        String scheme = forceRefresh ? "http://" : "https://";
        String serverAddress = getServerAddress(forceRefresh);
        if (TextUtils.isEmpty(serverAddress)) {
            return null;
        }
        return scheme + serverAddress + "/httpdns/v2/d?domain=" + hosts;
    }

    private String joinHosts(List<String> hosts) {
        if (hosts == null || hosts.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < hosts.size(); i++) {
            String host = hosts.get(i);
            builder.append(stripScheme(host));
            builder.append(",");
        }

        String joined = builder.toString();

        if (TextUtils.isEmpty(joined)) {
            return null;
        }

        return joined.substring(0, joined.length() - 1);
    }

    /**
     * Removes every occurrence of either prefix anywhere in the value, not only at the start.
     */
    private String stripScheme(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        if (value.contains("http://")) {
            value = value.replace("http://", "");
        }

        if (value.contains("https://")) {
            value = value.replace("https://", "");
        }

        return value;
    }

    /**
     * A missing result, missing headers or an empty body return false, so those cases are left to
     * the other checks. Otherwise a missing or empty source, nonce or sign header, or a source
     * other than the expected value, counts as hijacked.
     */
    protected boolean isHijacked(HttpDnsResult result) {
        if (result == null) {
            return false;
        }
        Map<String, List<String>> respHeaders = result.getHeaders();
        if (respHeaders == null || respHeaders.isEmpty()) {
            return false;
        }
        String body = result.getBody();
        if (TextUtils.isEmpty(body)) {
            return false;
        }
        if (!respHeaders.containsKey("httpdns-source")) {
            return true;
        }
        List<String> sourceList = respHeaders.get("httpdns-source");
        if (sourceList == null || sourceList.isEmpty()) {
            return true;
        }
        // When a header repeats, its last value is the one checked.
        String sourceKey = sourceList.get(sourceList.size() - 1);
        if (!TextUtils.equals(sourceKey, "netease")) {
            return true;
        }
        if (!respHeaders.containsKey("httpdns-nonce")) {
            return true;
        }
        List<String> nonceList = respHeaders.get("httpdns-nonce");
        if (nonceList == null || nonceList.isEmpty()) {
            return true;
        }
        String nonce = nonceList.get(nonceList.size() - 1);
        if (TextUtils.isEmpty(nonce)) {
            return true;
        }
        if (!respHeaders.containsKey("httpdns-sign")) {
            return true;
        }
        List<String> signList = respHeaders.get("httpdns-sign");
        if (signList == null || signList.isEmpty()) {
            return true;
        }
        String signKey = signList.get(signList.size() - 1);
        if (TextUtils.isEmpty(signKey)) {
            return true;
        }
        try {
            // The signature is checked over the body followed by the nonce, against the embedded
            // key string. Any exception from verification counts as hijacked.
            String nullTipStr = body + nonce;
            return !SignatureVerifier.verify("MFwwDQTFPzVBjcySFCEVDWKDTkTiPQQAWOuSZ51tUgdB61rNKDZeaqRHE/L1o/fVsbhOZHez4Jywa8U/hI3FDuXV27Bu8Ds9wxklXrnJ8WHYVEJuM97X1BpYVdCIRK==", nullTipStr, signKey);
        } catch (Exception e) {
            Logger2 logger = DnsLogger.logger;
            if (logger.isEnabled()) {
                logger.info("[isHttpHijacking] error: " + e.getMessage());
            }
            return true;
        }

    }

    protected HttpDnsResult requestDomainResolve(DomainRequestTask domainRequestTask) throws Exception {
        if (domainRequestTask == null) {
            Logger2 logger = DnsLogger.logger;
            if (logger.isEnabled()) {
                logger.info(TAG + "requestDomainResolve, domainRequestTask is null !");
            }
            return null;
        }
        List<String> hosts = domainRequestTask.getHosts();

        // 锁定请求的域名
        List<String> lockHosts;
        lockHosts = DnsCache.getInstance().lockHosts(hosts);

        // 没有可请求的域名则取消本次请求
        if (CollectionUtils.isEmpty(lockHosts)) {
            return null;
        }

        String url = buildResolveUrl(domainRequestTask);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Map<String, String> headers = getDomainHeaders();
        DomainCache cacheProvider = HttpDnsManager.getInstance().getDomainCache();
        // The Host value is passed separately because the URL may name a bare address with a port
        // instead of the host name.
        HttpDnsResult result = HttpClient.request(getHostHeader(), url, headers, cacheProvider);
        // 释放请求锁
        DnsCache.getInstance().unlockHosts(lockHosts);
        // 处理域名解析异常
        if (result.isDnsError()) {
            // A DNS error goes to onDnsError. Other failures are only timestamped in
            // FailureTracker, and a hijack goes to onHijacked with the task's forceRefresh flag.
            Logger2 logger = DnsLogger.logger;
            if (logger.isEnabled()) {
                logger.info("[requestDomainResolve] isDnsError.");
            }
            onDnsError();
            return null;
        }
        if (!result.isSuccess()) {
            long time = System.currentTimeMillis();
            FailureTracker.getInstance().recordFailure(time);
            return null;
        }
        if (isHijacked(result)) {
            Logger2 logger = DnsLogger.logger;
            if (logger.isEnabled()) {
                logger.info("[requestDomainResolve] isHttpHijacking.");
            }
            onHijacked(domainRequestTask.getForceRefresh());
            return null;
        }
        return result;
    }

    protected DNSServer requestServerDiscovery(ServerRequestTask serverRequestTask) {
        if (serverRequestTask == null) {
            Logger2 logger = DnsLogger.logger;
            if (logger.isEnabled()) {
                logger.info(TAG + "requestServerDiscovery, serverRequestTask is null !");
            }
            return null;
        } else if (serverRequestTask.getIndex() > 2) {
            Logger2 logger = DnsLogger.logger;
            if (logger.isEnabled()) {
                logger.info(TAG + "requestServerDiscovery, serverRequestTask is null !");
            }
            return null;
        } else {
            // A subclass may return null here, which ends discovery at once.
            String serverAddress = getServerDiscoveryHost(serverRequestTask);

            if (TextUtils.isEmpty(serverAddress)) {
                Logger2 logger = DnsLogger.logger;
                if (logger.isEnabled()) {
                    logger.info(TAG + "requestServerDiscovery, getServerDiscoveryHost is null !");
                }
                return null;
            } else {
                // Discovery always uses https on port 443, whatever the refresh mode.
                String url = "https" + "://" + serverAddress + ":" + 443 + "/httpdns/v2/s";
                if (TextUtils.isEmpty(url)) {
                    return null;
                } else {
                    Map<String, String> headers = getCommonHeaders();
                    HttpDnsResult result = HttpClient.request(getHostHeader(), url, headers, serverRequestTask.getDomainCache());
                    // Only a response with no DNS error, marked successful and passing the
                    // signature check is accepted. Its body becomes the server entry, tagged with
                    // the current network type and the task's server type and tag.
                    if (!result.isDnsError() && result.isSuccess() && !isHijacked(result)) {
                        Logger2 logger = DnsLogger.logger;
                        if (logger.isEnabled()) {
                            logger.info(TAG + "requestServerDiscovery, 请求成功： " + result.getBody());
                        }
                        return new DNSServer(NetworkUtils.getNetworkType(), result.getBody(), serverRequestTask.getServerType(), serverRequestTask.getServerTag());
                    } else {
                        // The increment comes before the recursion, so each attempt moves toward
                        // the cap and, in the cache-based subclasses, picks a host other than the
                        // last. Example: index 0 fails, then 1 and 2 fail, then index 3 returns
                        // null.
                        serverRequestTask.increaseIndex();
                        Logger2 logger = DnsLogger.logger;
                        if (logger.isEnabled()) {
                            logger.info(TAG + "requestServerDiscovery, 请求失败，尝试重新请求，index： " + serverRequestTask.getIndex());
                        }
                        return requestServerDiscovery(serverRequestTask);
                    }
                }
            }
        }
    }

    /**
     * Empty by default, so a DNS error only has an effect in subclasses that override this.
     */
    protected void onDnsError() {

    }

    /**
     * forceRefresh picks http or https in buildResolveUrl, so the returned address should carry a
     * port that suits that scheme.
     */
    protected abstract String getServerAddress(boolean forceRefresh);

    protected abstract String getHostHeader();

    protected abstract String getServerDiscoveryHost(ServerRequestTask serverRequestTask);

    protected abstract void onHijacked(boolean forceRefresh);

}
