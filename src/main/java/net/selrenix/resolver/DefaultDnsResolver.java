/*
 * Resolver that talks to a single host name, which a custom host from DnsOptions can replace. That
 * name is used both as the URL address and as the Host header. Server discovery sends no request
 * and returns a DNSServer with an empty address. Both hijacking and DNS errors are passed on to
 * DnsReporter.
 */
package net.selrenix.resolver;

import android.text.TextUtils;

import com.netease.httpdns.provider.dal.model.DNSServer;
import com.netease.httpdns.request.DomainRequestTask;

import dns.DnsOptions;
import dnsresult.HttpDnsResult;
import dnstask.DnsReporter;
import dnstask.ServerRequestTask;
import dnsutil.NetworkUtils;
import httpdns.HttpDnsManager;

public class DefaultDnsResolver extends BaseHttpDnsResolver {
    private static final String TAG = DomainRequestTask.class.getSimpleName();
    /**
     * The override is read once in the constructor; later option changes do not reach an existing
     * instance.
     */
    private String host = "httpdns.n.netease.com";

    public DefaultDnsResolver() {
        DnsOptions options = HttpDnsManager.getInstance().getOptions();
        if (options != null && !TextUtils.isEmpty(options.getCustomHttpDnsHost())) {
            this.host = options.getCustomHttpDnsHost();
        }
    }

    @Override
    public DNSServer discoverServer(ServerRequestTask serverRequestTask) {
        // No network request is made; the entry carries an empty address string with the task's
        // type and tag.
        return new DNSServer(NetworkUtils.getNetworkType(), "", serverRequestTask.getServerType(), serverRequestTask.getServerTag());
    }

    @Override
    public HttpDnsResult resolveDomain(DomainRequestTask domainRequestTask) throws Exception {
        return requestDomainResolve(domainRequestTask);
    }

    @Override
    protected String getServerAddress(boolean forceRefresh) {
        // No port is added, so the scheme's default port applies.
        return host;
    }

    @Override
    protected String getHostHeader() {
        return host;
    }

    @Override
    protected String getServerDiscoveryHost(ServerRequestTask serverRequestTask) {
        // Not reached through this class's discoverServer; a null here would end
        // requestServerDiscovery immediately.
        return null;
    }

    @Override
    protected void onHijacked(boolean forceRefresh) {
        // Unlike the cache-based resolvers, this reports hijacking for forced and normal requests
        // alike, passing the flag on.
        DnsReporter.getInstance().handleHijacking(forceRefresh);
    }

    @Override
    protected void onDnsError() {
        DnsReporter.getInstance().handleDnsError();
    }
}
