/*
 * Keeps a process-wide, in-memory cache of DomainInfo records in a two-level map: an outer key,
 * then domain name to DomainInfo. The writers cacheDomainInfo and addDomainInfo take the outer key
 * from DomainInfo.h(). The readers getAvailableDomains, getDomainInfo and getDomainsByIp look it
 * up with the current ISP from NetworkUtils. getFilteredDomains merges domains from the user
 * options and two outer entries, then drops those the HttpDnsManager options blacklist. The outer
 * map is a synchronized HashMap, each inner map a ConcurrentHashMap, and the single instance comes
 * from a holder class.
 */
package httpdns.cache;

import android.text.TextUtils;

import com.netease.httpdns.module.DomainInfo;

import dns.DnsServerConstants;
import dnslog.DnsLog;
import httpdns.HttpDnsManager;
import dnsutil.NetworkUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DomainCache implements DnsServerConstants {

    /**
     * Static, so every caller of getInstance shares one map. No method in this class removes an
     * outer key or an inner entry.
     */
    private static final Map<String, Map<String/* host */, DomainInfo>> domainCache = Collections.synchronizedMap(new HashMap<String, Map<String, DomainInfo>>(8));

    private DomainCache() {
    }

    public static DomainCache getInstance() {
        return DomainCacheHolder.instance;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates the instance exactly once.
     */
    private static class DomainCacheHolder {

        private static final DomainCache instance = new DomainCache();

    }

    /**
     * 缓存中添加 domain信息
     */
    public synchronized void cacheDomainInfo(String domain, DomainInfo realDomainInfo) {

        if (TextUtils.isEmpty(domain) || realDomainInfo == null) {
            /** 数据错误 */
            return;
        }
        // The outer key comes from h() of the record, not from the domain argument. Records with
        // equal h() share one inner map, and a second put for the same domain replaces the first.
        String ip = realDomainInfo.h();

        Map<String, DomainInfo> domains = domainCache.get(ip);

        // The check and the put both run under the instance lock, so two calls of this method
        // cannot each create an inner map for the same key.
        if (domains == null) {
            domains = new ConcurrentHashMap<>();
            domainCache.put(ip, domains);
        }

        domains.put(domain, realDomainInfo);

    }

    /**
     * 禁用该键下缓存的所有域名结果
     */
    public synchronized void disableDomain(String ip) {
        // Calls H(false) on each non-null record under the key and leaves the entries in the map;
        // an unknown or empty key returns at once.
        Map<String, DomainInfo> domains = domainCache.get(ip);
        if (domains == null || domains.isEmpty()) {
            return;
        }

        Collection<DomainInfo> collection = domains.values();

        for (DomainInfo domain : collection) {
            if (domain != null) {
                domain.H(false);
            }
        }
    }

    /**
     * 获取缓存中可用的域名
     *
     * @return domain List
     */
    public List<String> getAvailableDomains() {
        // Collects d() of each record under the current ISP whose k() is true, so the result comes
        // from the record rather than the map key. An unknown ISP or an empty map gives an
        // immutable empty list.
        String currentIsp = NetworkUtils.getCurrentIsp();

        Map<String, DomainInfo> domainMap = getCache().get(currentIsp);
        if(domainMap == null || domainMap.size() == 0){
            return Collections.emptyList();
        }
        List<String> domains = new ArrayList<>(domainMap.size());
        for (String domain : domainMap.keySet()) {
            DomainInfo domainInfo = domainMap.get(domain);
            if (domainInfo != null && domainInfo.k()) {
                domains.add(domainInfo.d());
            }
        }

        return domains;
    }

    /**
     * 获取缓存对象
     *
     * @return Map[运营商, Map[domain, DomainInfo]]
     */
    public Map<String, Map<String, DomainInfo>> getCache() {
        return domainCache;
    }

    /**
     * 获取对应的运营商的 domain
     */
    public DomainInfo getDomainInfo(String domain) {
        if(TextUtils.isEmpty(domain)){
            return null;
        }
        String currentIsp = NetworkUtils.getCurrentIsp();

        Map<String, DomainInfo> domains = domainCache.get(currentIsp);
        if (domains != null) {
            DomainInfo domainInfo = domains.get(domain);
            if (domainInfo != null) {
                // Returns a new DomainInfo built from the cached record rather than the cached
                // object itself.
                return new DomainInfo(domainInfo);
            }
        }
        return null;
    }

    /**
     * 根据ip获取域名
     *
     * @param ip ip
     * @return domain
     */
    public Set<String> getDomainsByIp(String ip) {

        // Any exception while reading is logged and gives an immutable empty set; otherwise the
        // returned HashSet can be changed.
        try {
            String currentIsp = NetworkUtils.getCurrentIsp();

            Map<String, DomainInfo> domainMap = getCache().get(currentIsp);
            Set<String> domains = new HashSet<>(8);

            if(domainMap != null && domainMap.size() != 0){
                for(String domain : domainMap.keySet()){
                    DomainInfo domainInfo = domainMap.get(domain);
                    // a(ip) decides whether a record matches. Each match adds its d(), and the set
                    // drops duplicates.
                    if (domainInfo != null && domainInfo.a(ip)) {
                        domains.add(domainInfo.d());
                    }
                }
            }

            return domains;
        } catch (Exception e) {
            DnsLog.error("getDomainFromIp error : " + e.getMessage());
        }
        return Collections.emptySet();
    }

    /**
     * 判断用户业务层过滤域名
     *
     * @param domain domain
     * @return isBlackList
     */
    public boolean isBlacklisted(String domain) {
        // The exact-match list from the options is checked first, then the regex set; a hit in
        // either logs and returns true.
        List<String> domainBlackList = HttpDnsManager.getInstance().getOptions().getDomainBlackList();
        if (domainBlackList != null && domainBlackList.contains(domain)) {
            DnsLog.info(domain + " is in domainBlackList");
            return true;
        }
        if (HttpDnsManager.getInstance().getOptions().matchesBlackListRegex(domain)) {
            DnsLog.info(domain + " is in blackListRegexValueSet");
            return true;
        }
        return false;
    }


    /**
     * 添加域名信息到缓存
     *
     * @param domainInfo DomainInfo
     */
    public void addDomainInfo(DomainInfo domainInfo) {
        if (domainInfo == null || TextUtils.isEmpty(domainInfo.d())) {
            return;
        }
        // Caches a new DomainInfo built from the argument under its d() value, with the outer key
        // still taken from h(). Null input or an empty d() is ignored.
        DomainInfo copyInfo = new DomainInfo(domainInfo);
        cacheDomainInfo(copyInfo.d(), copyInfo);
    }

    /**
     * 获取过滤过后的域名列表
     *
     * @param dbDomains 需要合并的缓存键
     * @return 过滤过后的域名列表
     */
    public synchronized List<String> getFilteredDomains(String dbDomains){
        // The HashSet unions user-specified domains with the inner-map keys under dbDomains and
        // under the current ISP. Example: specified [a], the dbDomains map {a, b} and the ISP map
        // {c} give {a, b, c}; if b is blacklisted, the result holds a and c in no fixed order.
        Set<String> domainSet = new HashSet<>();

        Map<String, Map<String, DomainInfo>> cache = getCache();
        List<String> userSpecifiedDomains = HttpDnsManager.getInstance().getOptions().getSpecifiedDomains();
        if (userSpecifiedDomains != null && !userSpecifiedDomains.isEmpty()) {
            domainSet.addAll(userSpecifiedDomains);
        }

        if(cache != null && !cache.isEmpty()) {
            Map<String, DomainInfo> dbDomainInfoMap = cache.get(dbDomains);
            Map<String, DomainInfo> ispDomainInfoMap = cache.get(NetworkUtils.getCurrentIsp());
            if (dbDomainInfoMap != null && !dbDomainInfoMap.isEmpty()) {
                domainSet.addAll(dbDomainInfoMap.keySet());
            }
            if (ispDomainInfoMap != null && !ispDomainInfoMap.isEmpty()) {
                domainSet.addAll(ispDomainInfoMap.keySet());
            }
        }

        // Removing through the iterator avoids the ConcurrentModificationException that calling
        // domainSet.remove inside a for-each loop would throw.
        Iterator<String> it = domainSet.iterator();
        while (it.hasNext()) {
            String domain = it.next();
            if (isBlacklisted(domain)) {
                it.remove();
            }
        }

        return new ArrayList<>(domainSet);
    }
}
