/*
 * Contract for resolvers: turn a batch of domains into an HttpDnsResult, or produce a DNS server
 * entry; the shown implementations signal failure with null.
 */
package net.selrenix.resolver;

import com.netease.httpdns.provider.dal.model.DNSServer;
import com.netease.httpdns.request.DomainRequestTask;

import dnsresult.HttpDnsResult;
import dnstask.ServerRequestTask;

public interface DnsResolver {

    HttpDnsResult resolveDomain(DomainRequestTask domainRequestTask) throws Exception;

    DNSServer discoverServer(ServerRequestTask serverRequestTask);
}
