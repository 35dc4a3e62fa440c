/*
 * Holds DNS resolution settings that are built once through the nested builder and read through
 * getters afterwards. The builder starts from defaults, a few setters change them, and build()
 * passes the builder to the private constructor, which copies each value and wraps every blacklist
 * regex in a holder around a compiling call. Two predicates apply regular expressions at lookup
 * time: isDomainNeedFilter matches a domain against the blacklist patterns when regex filtering is
 * on, and isMergeLocalDnsWithHost decides from a flag and an optional regex whether a host merges
 * local DNS results.
 */
package dns;

import android.text.TextUtils;

import callback2.ResultCall;
import logging.DnsLog;
import httpdns.cache.DnsSp;
import lazy.LazyHolder;
import http.HttpRequest;
import sort.CustomSort;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DnsOptions {

    private boolean useLazyLoad;
    private boolean refreshHotDomainCache;
    private boolean openScope;
    private long userDefinedTtl;
    /**
     * The blacklist and hot list are the builder's list objects; only the blacklist getter hands
     * out a copy.
     */
    private List<String> domainBlackList;
    private List<String> domainHotList;
    private int httpTimeout;
    private DnsSp spConfig;
    private HttpRequest httpRequest;
    private int requestWaitTime;
    private int requestRetryCount;
    private boolean openMutiRequest;
    private boolean openScore;
    private CustomSort customSort;
    private boolean mergeLocalDns;
    private String mergeLocalRegexValue;
    private boolean openIpv6Request;
    private boolean filterBlackListWithRegular;
    /**
     * Raw regex strings; blackListPatternSet below holds one holder per string and stays null when
     * there are none.
     */
    private Set<String> blackListRegexValueSet;
    private Set<LazyHolder<Pattern>> blackListPatternSet;
    private boolean refreshExpiringCache;
    private boolean useHttp;
    private String productKey;
    private String customHttpDnsHost;

    // hide
    private DnsOptions(DnsOptionsBuilder builder) {
        // Values are copied field by field; collections are taken by reference, so two build()
        // calls on one builder share the same lists and set.
        useLazyLoad = builder.useLazyLoad;
        refreshHotDomainCache = builder.refreshHotDomainCache;
        openScope = builder.openScope;
        userDefinedTtl = builder.userDefinedTtl;
        domainBlackList = builder.domainBlackList;
        domainHotList = builder.domainHotList;
        httpTimeout = builder.httpTimeout;
        spConfig = builder.spConfig;
        httpRequest = builder.httpRequest;
        requestWaitTime = builder.requestWaitTime;
        requestRetryCount = builder.requestRetryCount;
        openMutiRequest = builder.openMutiRequest;
        openScore = builder.openScore;
        customSort = builder.customSort;
        mergeLocalDns = builder.mergeLocalDns;
        mergeLocalRegexValue = builder.mergeLocalRegexValue;
        openIpv6Request = builder.openIpv6Request;
        filterBlackListWithRegular = builder.filterBlackListWithRegular;
        blackListRegexValueSet = builder.blackListRegexValueSet;
        // Must follow the assignment of blackListRegexValueSet, since the helper reads that field
        // rather than the builder.
        buildBlackListPatterns();
        refreshExpiringCache = builder.refreshExpiringCache;
        useHttp = builder.useHttp;
        productKey = builder.productKey;
        customHttpDnsHost = builder.customHttpDnsHost;
    }

    /**
     * Wraps each regex in a LazyHolder, passing a ResultCall that compiles it. A null or empty
     * source set returns early and leaves blackListPatternSet null.
     */
    private void buildBlackListPatterns() {
        Set<LazyHolder<Pattern>> patternSet = new HashSet<>();
        if (blackListRegexValueSet == null) {
            return;
        }
        // Loops over a copy, not the set shared with the builder.
        final Set<String> filterSetTemp = new HashSet<>(blackListRegexValueSet);
        if (filterSetTemp.isEmpty()) {
            return;
        }
        for (final String filterItem : filterSetTemp) {
            LazyHolder<Pattern> item = new LazyHolder<>(new ResultCall<Pattern>() {
                @Override
                public Pattern call() {
                    // A regex with bad syntax makes Pattern.compile throw; the error is logged and
                    // the call returns null.
                    Pattern pattern = null;
                    try {
                        pattern = Pattern.compile(filterItem);
                    } catch (Exception e) {
                        // pattern must be compiled successfully, else nothing to regular
                        DnsLog.error("[DnsOptions]createBlackListPattern error : " + e.getMessage());
                    }
                    return pattern;
                }
            });
            patternSet.add(item);
        }
        blackListPatternSet = new HashSet<>(patternSet);
    }

    public Set<LazyHolder<Pattern>> getBlackListPatterns() {
        // Returns a new set holding the same holders; callers can change the set without affecting
        // this object.
        return blackListPatternSet == null ? null : new HashSet<LazyHolder<Pattern>>(blackListPatternSet);
    }

    public List<String> getDomainBlackList() {
        return domainBlackList == null ? null : new ArrayList<String>(domainBlackList);
    }

    public String getCustomHttpDnsHost() {
        return customHttpDnsHost;
    }

    public CustomSort getCustomSort() {
        return customSort;
    }

    public List<String> getDomainHotList() {
        // Unlike the blacklist getter, returns the stored list itself, so changes made by the
        // caller are seen here.
        return domainHotList;
    }

    public HttpRequest getHttpRequest() {
        return httpRequest;
    }

    public int getHttpTimeout() {
        return httpTimeout;
    }

    public String getProductKey() {
        return productKey;
    }

    public long getUserDefinedTtl() {
        return userDefinedTtl;
    }

    /**
     * Tests a domain against the blacklist patterns with a full match, e.g. pattern ad.* accepts
     * ads.host but not my.ads.host. It answers false when regex filtering is off or no patterns
     * exist.
     */
    public boolean isDomainNeedFilter(String domain) {
        if (!filterBlackListWithRegular) {
            return false;
        }
        // Works on a copy from the getter, not on the field itself.
        Set<LazyHolder<Pattern>> blackListPatterns = getBlackListPatterns();
        if (blackListPatterns == null || blackListPatterns.isEmpty()) {
            return false;
        }
        Iterator<LazyHolder<Pattern>> iterator = blackListPatterns.iterator();
        while (iterator.hasNext()) {
            LazyHolder<Pattern> lazyHolder = iterator.next();
            if (lazyHolder == null) {
                return false;
            }
            try {
                final Pattern pattern = lazyHolder.get();
                if (pattern == null) {
                    return false;
                } else if (pattern.matcher(domain).matches()) {
                    return true;
                }
            } catch (Exception e) {
                // Any exception, including the one matcher() throws for a null domain, is logged
                // and reported as not filtered.
                DnsLog.error("[DnsOptions]isDomainNeedFilter error : " + e.toString());
                return false;
            }
        }
        return false;
    }

    /**
     * Decides whether a host merges local DNS results: false when merging is off, true for every
     * host when the regex is null or empty, otherwise a whole-host match; e.g. regex img.* gives
     * true for img1.cdn and false for static.img1.
     */
    public boolean isMergeLocalDnsWithHost(String host) {
        if (!mergeLocalDns) {
            return false;
        }

        if (TextUtils.isEmpty(mergeLocalRegexValue)) {
            return true;
        }

        try {
            // Pattern.matches compiles the regex on every call; a syntax error is logged below and
            // the method falls through to false.
            return Pattern.matches(mergeLocalRegexValue, host);
        } catch (PatternSyntaxException e) {
            // pattern must be compiled successfully, else nothing to regular
            DnsLog.error("PatternSyntaxException : " + e.toString());
        }
        return false;
    }

    public boolean isOpenIpv6Request() {
        return openIpv6Request;
    }

    public boolean isOpenScore() {
        return openScore;
    }

    public boolean isRefreshExpiringCache() {
        return refreshExpiringCache;
    }

    public boolean isUseHttp() {
        return useHttp;
    }

    @Override
    public String toString() {
        // Lists every option, including both the regex strings and their pattern holders.
        return "DnsOptions{" +
                "isUseLazyLoad=" + useLazyLoad +
                ", isRefreshHotDomainCache=" + refreshHotDomainCache +
                ", isOpenScope=" + openScope +
                ", userDefinedTTL=" + userDefinedTtl +
                ", domainBlackList=" + domainBlackList +
                ", domainHotList=" + domainHotList +
                ", httpTimeOut=" + httpTimeout +
                ", sp=" + spConfig +
                ", httpRequest=" + httpRequest +
                ", requestWaitTime=" + requestWaitTime +
                ", requestRetryCount=" + requestRetryCount +
                ", isOpenMutiRequest=" + openMutiRequest +
                ", openScore=" + openScore +
                ", customSort=" + customSort +
                ", isMergeLocalDNS=" + mergeLocalDns +
                ", mergeLocalRegexValue='" + mergeLocalRegexValue + '\'' +
                ", isOpenIpv6Request=" + openIpv6Request +
                ", isFilterBlackListWithRegular=" + filterBlackListWithRegular +
                ", blackListRegexValueSet=" + blackListRegexValueSet +
                ", blackListPatternSet=" + blackListPatternSet +
                ", isRefreshExpiringCache=" + refreshExpiringCache +
                ", isUseHttp=" + useHttp +
                ", productKey='" + productKey + '\'' +
                ", customHttpDnsHost='" + customHttpDnsHost + '\'' +
                '}';
    }

    /**
     * Starts from fixed defaults: each flag false except refreshExpiringCache, empty collections,
     * and null for the remaining object fields. Only some options have setters here; the rest
     * reach build() at these defaults.
     */
    public static class DnsOptionsBuilder {
        private boolean useLazyLoad = false;
        private boolean refreshHotDomainCache = false;
        private boolean openScope = false;
        /**
         * Passed through unchanged to getUserDefinedTtl when no other value is set.
         */
        private long userDefinedTtl = -2;
        private List<String> domainBlackList = new ArrayList<>(8);
        private List<String> domainHotList = new ArrayList<>(8);
        private int httpTimeout = 12000;
        private DnsSp spConfig;
        private HttpRequest httpRequest;
        private int requestWaitTime = 3000;
        private int requestRetryCount = 5;
        private boolean openMutiRequest = false;
        private boolean openScore = false;
        private CustomSort customSort;
        private boolean mergeLocalDns = false;
        private String mergeLocalRegexValue;
        private boolean openIpv6Request = false;
        private boolean filterBlackListWithRegular = false;
        private Set<String> blackListRegexValueSet = new HashSet<>(8);
        private boolean refreshExpiringCache = true;
        private boolean useHttp = false;
        private String productKey;
        private String customHttpDnsHost;

        /**
         * Same as build() on a fresh builder, so every option holds its default.
         */
        public static DnsOptions createDefault() {
            return new DnsOptionsBuilder().build();
        }

        @Deprecated
        public DnsOptionsBuilder setSpConfig(DnsSp dnsSp) {
            this.spConfig = dnsSp;
            return this;
        }

        public DnsOptionsBuilder setHttpRequest(HttpRequest httpRequest) {
            this.httpRequest = httpRequest;
            return this;
        }

        /**
         * Null or empty makes isMergeLocalDnsWithHost accept every host once merging is on.
         */
        public DnsOptionsBuilder setMergeLocalRegexValue(String mergeLocalRegexValue) {
            this.mergeLocalRegexValue = mergeLocalRegexValue;
            return this;
        }

        @Deprecated
        public DnsOptionsBuilder setUseLazyLoad(boolean useLazyLoad) {
            this.useLazyLoad = useLazyLoad;
            return this;
        }

        /**
         * Each call makes a new DnsOptions from the current values, sharing the builder's
         * collections.
         */
        public DnsOptions build() {
            return new DnsOptions(this);
        }

        /**
         * used for merge local dns
         */
        public DnsOptionsBuilder setMergeLocalDns(boolean mergeLocalDns) {
            this.mergeLocalDns = mergeLocalDns;
            return this;
        }
    }
}
