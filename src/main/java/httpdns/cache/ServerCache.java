/*
 * Holds DNS server addresses for IPv4 and IPv6 and hands out one at random on each call. The
 * default lists back getServerUrl, pickAddress and pickServerAddressExcluding. The response lists,
 * which saveDnsServer replaces from a parsed DNSServer record, back pickServerAddress alone.
 * updateFromDatabase loads the record for the current ISP and skips it when it is stale. Otherwise
 * it saves the record and notifies DnsReporter. Most methods synchronize on the singleton, and
 * markUpdated writes a static timestamp that every reader shares.
 */
package httpdns.cache;

import com.netease.httpdns.module.ServerAddress;
import com.netease.httpdns.provider.dal.model.DNSServer;

import dns.DnsServerConstants;
import dns2.DNSServerManager;
import dnsmodel.DnsResult;
import dnsmodel.IpType;
import dnsreport.DnsReporter;
import dnsutil.CollectionUtils;
import dnsutil.DnsLogger;
import dnsutil.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Singleton. The *Defaults lists are built once from the ipv4Servers and ipv6Servers constants and
 * never change. The *ResponseServers lists hold addresses taken from a server response.
 */
public class ServerCache implements DnsServerConstants {

    private static final String logTag = "[" + ServerCache.class.getSimpleName() + "]";

    /**
     * 最后的更新时间
     */
    private static long lastUpdateTime = -1;
    /**
     * Ipv4 地址默认配置
     */
    private final List<ServerAddress> ipv4Defaults = new ArrayList<>(8);
    /**
     * 默认的 Ipv6 列表
     */
    private final List<ServerAddress> ipv6Defaults = new ArrayList<>(8);
    /**
     * Ipv4 网络参数
     */
    private final List<ServerAddress> ipv4ResponseServers = new ArrayList<>(8);
    /**
     * DNS服务器IPv6 网络参数
     */
    private final List<ServerAddress> ipv6ResponseServers = new ArrayList<>(8);

    private String networkKey = "";

    private long lastSyncTime = 0L;
    private boolean isInitialized = false;

    public static ServerCache getInstance() {
        return ServerCacheHolder.instance;
    }

    private static class ServerCacheHolder {
        private static final ServerCache instance = new ServerCache();
    }

    /**
     * Both default lists are filled before the holder publishes the instance, so the pick methods
     * see them already populated.
     */
    private ServerCache() {
        loadIpv4Defaults();
        loadIpv6Defaults();
    }

    /**
     * Ipv4 默认网络参数
     */
    private String pickIpv4Address() {
        // Falls back to the first constant IPv4 server when the list is empty or the drawn entry
        // is null; otherwise it returns b() of a random entry.
        int count = ipv4Defaults.size();
        if (count == 0) {
            return ipv4Servers[0];
        }
        int index = randomIndex(count);
        ServerAddress address = ipv4Defaults.get(index);
        if (address == null) {
            return ipv4Servers[0];
        }
        return address.b();
    }

    /**
     * Ipv6 默认网络参数
     */
    private String pickIpv6Address() {
        int count = ipv6Defaults.size();
        if (count == 0) {
            return ipv6Servers[0];
        }
        int index = randomIndex(count);
        ServerAddress address = ipv6Defaults.get(index);
        if (address == null) {
            return ipv6Servers[0];
        }
        return address.b();
    }

    /**
     * Ipv4 默认网络参数
     */
    private String pickIpv4Url() {
        // Draws the same way as pickIpv4Address but returns a(false) of the entry. The fallback
        // appends ":443" to the first constant, so a constant host H becomes H:443.
        int count = ipv4Defaults.size();
        if (count == 0) {
            return ipv4Servers[0] + ":443";
        }
        int index = randomIndex(count);
        ServerAddress address = ipv4Defaults.get(index);
        if (address == null) {
            return ipv4Servers[0] + ":443";
        }
        return address.a(false);
    }

    private String pickIpv6Url() {
        int count = ipv6Defaults.size();
        if (count == 0) {
            // IPv6 literals are bracketed before the port, as URL syntax requires, giving
            // [addr]:443; a drawn entry gives a(true).
            return "[" + ipv6Servers[0] + "]" + ":443";
        }
        int index = randomIndex(count);
        ServerAddress address = ipv6Defaults.get(index);
        if (address == null) {
            return "[" + ipv6Servers[0] + "]" + ":443";
        }
        return address.a(true);
    }

    private void loadIpv4Defaults() {
        for (String ip : ipv4Servers) {
            ipv4Defaults.add(new ServerAddress(ip, "443"));
        }
    }

    private void loadIpv6Defaults() {
        for (String ipv6 : ipv6Servers) {
            ipv6Defaults.add(new ServerAddress(ipv6, "443"));
        }
    }

    /**
     * Returns 0 to count-1 from a new Random each time. Random.nextInt throws unless count is
     * above 0, and every caller checks that first.
     */
    private synchronized int randomIndex(int count) {
        return new Random().nextInt(count);
    }

    public synchronized void clearServers() {
        clearIpv4Servers();
        clearIpv6Servers();
    }

    public synchronized void clearIpv4Servers() {
        ipv4ResponseServers.clear();
    }

    public synchronized void clearIpv6Servers() {
        ipv6ResponseServers.clear();
    }

    /**
     * Static timestamp in milliseconds, -1 until markUpdated first runs.
     */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public synchronized String getServerUrl(boolean isIpV6) {
        return isIpV6 ? pickIpv6Url() : pickIpv4Url();
    }

    public synchronized String pickServerAddress(boolean isIpv6) {
        // Draws only from the response lists and returns null when none have been saved yet. The
        // default-based methods instead fall back to a constant.
        List<ServerAddress> servers = isIpv6 ? ipv6ResponseServers : ipv4ResponseServers;
        int count = servers.size();

        if (count == 0) {
            return null;
        }

        ServerAddress address = servers.get(randomIndex(count));
        if (address == null) {
            return null;
        }

        return address.a(isIpv6);
    }

    /**
     * With no exclusions this defers to getServerUrl. Otherwise the candidates are the defaults
     * whose a(isIpv6) string is not in excludes, so the excludes must use that same form, and null
     * means all were excluded. Example: defaults A, B and C with A's string excluded leave B and
     * C, which are shuffled before the first is returned.
     */
    public synchronized String pickServerAddressExcluding(boolean isIpv6, List<String> excludes) {
        if (CollectionUtils.isEmpty(excludes)) {
            return getServerUrl(isIpv6);
        }
        List<ServerAddress> source = isIpv6 ? ipv6Defaults : ipv4Defaults;
        int count = source.size();

        if (count == 0) {
            return null;
        }

        List<ServerAddress> candidates = new ArrayList<>();
        for (ServerAddress address : source) {
            if (!excludes.contains(address.a(isIpv6))) {
                candidates.add(address);
            }
        }

        if (candidates.isEmpty()) {
            return null;
        }

        Collections.shuffle(candidates);

        ServerAddress address = candidates.get(0);
        if (address == null) {
            return null;
        }

        return address.a(isIpv6);
    }

    /**
     * Any IpType other than IPV4 and IPV6, such as DOMAIN or IP_DUAL_STACK, gives an empty string.
     */
    public synchronized String pickAddress(IpType ipType) {
        String address = "";
        switch (ipType) {
            case IPV4:
                address = pickIpv4Address();
                break;
            case IPV6:
                address = pickIpv6Address();
                break;
            default:
                break;
        }
        return address;
    }

    public void markUpdated() {
        lastUpdateTime = System.currentTimeMillis();
    }

    public synchronized void setIpv4Servers(List<ServerAddress> ipv4Servers) {
        // A null or empty list keeps the previous response servers instead of clearing them.
        if (ipv4Servers == null || ipv4Servers.isEmpty()) {
            return;
        }
        ipv4ResponseServers.clear();
        ipv4ResponseServers.addAll(ipv4Servers);
    }

    public synchronized void setIpv6Servers(List<ServerAddress> ipv6Servers) {

        if (ipv6Servers == null || ipv6Servers.isEmpty()) {
            return;
        }
        ipv6ResponseServers.clear();

        ipv6ResponseServers.addAll(ipv6Servers);
    }

    /**
     * For non-null input, it first passes the ip family and the first-resolve family to
     * DnsReporter. A DOMAIN first-resolve family only stamps the update time. Otherwise the
     * payload from a() is parsed and the lists for ipFamily are replaced. It returns false for
     * null input, an unparsable payload or any Throwable, and true otherwise.
     */
    public synchronized boolean saveDnsServer(DNSServer dnsServer) {
        if (dnsServer == null) {
            return false;
        }
        try {
            IpType ipFamily = dnsServer.c();
            IpType firstResolveFamily = dnsServer.e();
            DnsReporter.getInstance().setIpFamily(ipFamily);
            DnsReporter.getInstance().setFirstResolveFamily(firstResolveFamily);

            if (firstResolveFamily == IpType.DOMAIN) {
                this.markUpdated();
                return true;
            }

            DnsResult response = DnsResult.parse(dnsServer.a());

            if (response == null) {
                if (DnsLogger.logger.isEnabled()) {
                    DnsLogger.logger.info("[ServerCacheManager]saveDnsServer, response is null.");
                }
                return false;
            }

            // IP_DUAL_STACK replaces both lists. Any other family keeps both lists but still
            // stamps the update time below.
            switch (ipFamily) {
                case IPV4:
                    setIpv4Servers(response.getIpv4Servers());
                    break;
                case IPV6:
                    setIpv6Servers(response.getIpv6Servers());
                    break;
                case IP_DUAL_STACK:
                    setIpv4Servers(response.getIpv4Servers());
                    setIpv6Servers(response.getIpv6Servers());
                    break;
                default:
                    break;
            }

            /* 更新之后记录时间. */
            this.markUpdated();

            /* clear memory. */
            response.clear();
            return true;
        } catch (Throwable e) {
            DnsLogger.logger.error(logTag + "saveDnsServer, error: ", e);
            return false;
        }
    }

    public void updateFromDatabase() {
        String currentIsp = NetworkUtils.getCurrentIsp();
        DNSServer dnsServer = DNSServerManager.getInstance().getDnsServer(currentIsp);
        if (dnsServer == null) {
            if (DnsLogger.logger.isEnabled()) {
                DnsLogger.logger.info(logTag + "updateServerCacheFromDataBase, dnsServer is empty.");
            }
            return;
        }

        long nowTime = System.currentTimeMillis();
        long modifiedTime = dnsServer.b();
        // The record is skipped when its modified time is before the last update or over 30
        // minutes (1,800,000 ms) old. Example: modified 1,000,000 with now 2,900,000 gives
        // 2,800,000 < 2,900,000, so it is skipped; with now 2,700,000 it is saved.
        long expiredTime = 30 * 60 * 1000;
        if (modifiedTime < this.getLastUpdateTime() || modifiedTime + expiredTime < nowTime) {
            if (DnsLogger.logger.isEnabled()) {
                DnsLogger.logger.info(logTag + "updateServerCacheFromDataBase, dnsServer is old.");
            }
            return;
        }
        if (DnsLogger.logger.isEnabled()) {
            DnsLogger.logger.info(logTag + "updateServerCacheFromDataBase");
        }
        saveDnsServer(dnsServer);
        // DnsReporter is notified after every record that passes the freshness check, even when
        // saveDnsServer returns false.
        DnsReporter.getInstance().onServerCacheUpdated();
    }
}
