package net.selrenix.resolver;

import com.netease.httpdns.provider.dal.model.DNSServer;
import com.netease.httpdns.request.DomainRequestTask;

import dnsresult.HttpDnsResult;
import dnstask.DnsReporter;
import dnstask.ServerRequestTask;
import httpdns.cache.ServerCache;

/**
 * 一级HttpDns解析器
 */
public class PrimaryDnsResolver extends BaseHttpDnsResolver {
    @Override
    public DNSServer discoverServer(ServerRequestTask serverRequestTask) {
        return requestServerDiscovery(serverRequestTask);
    }

    @Override
    public HttpDnsResult resolveDomain(DomainRequestTask domainRequestTask) throws Exception {
        return requestDomainResolve(domainRequestTask);
    }

    @Override
    protected String getServerAddress(boolean forceRefresh) {
        String ip = ServerCache.getInstance().pickServerAddress(true);
        return forceRefresh ? ip + ":80" : ip + ":443";
    }

    @Override
    protected String getHostHeader() {
        return "httpdns.n.netease.com";
    }

    @Override
    protected String getServerDiscoveryHost(ServerRequestTask serverRequestTask) {
        String host = ServerCache.getInstance().pickServerAddressExcluding(true, serverRequestTask.getPrimaryHost());
        serverRequestTask.setPrimaryHost(host);
        return host;
    }

    @Override
    protected void onHijacked(boolean forceRefresh) {
        if (forceRefresh) {
            DnsReporter.getInstance().handleHijacking(true);
        }
    }
}
