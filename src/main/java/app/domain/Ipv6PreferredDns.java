/*
 * Resolves host names for OkHttp through the app's DnsResolver interface. lookup runs four steps
 * in order: resolve through the system DNS or a custom list, keep only IPv6 addresses on IPv6-only
 * networks, group the addresses by family, then hand them to the call-monitor factory for final
 * sorting. Resolution failures of other kinds are turned into UnknownHostException, so callers
 * handle a single exception type. The alias, same-host and proxy methods return fixed empty
 * answers.
 */
package app.domain;

import app.util4.AppUtils;

import callmonitor.DefaultEventListenerFactory;

import dns.DnsResolver;
import dns.IpListResolver;

import network2.IPStackDetector;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

import netutil.NetworkUtils;

public class Ipv6PreferredDns implements DnsResolver {

    /**
     * Chooses the family placed first in orderByFamily; the no-argument constructor leaves it
     * false, so IPv4 goes first.
     */
    private boolean preferIpv6;

    public Ipv6PreferredDns() {
        this(false);
    }

    public Ipv6PreferredDns(boolean preferIpv6) {
        this.preferIpv6 = preferIpv6;
    }

    // On IPv6-only networks keep only the IPv6 addresses, if there are any
    private List<InetAddress> filterIpv6Addresses(String domain, List<InetAddress> addresses) {
        // Null or empty results pass through unchanged, so later steps must also accept null.
        if (addresses == null || addresses.isEmpty()) {
            return addresses;
        }
        // The loopback literal is never filtered, so local connections keep their address even on
        // an IPv6-only network.
        if ("127.0.0.1".equals(domain)) {
            return addresses;
        }
        List<InetAddress> result = new ArrayList<>(addresses);
        IPStackDetector detector = IPStackDetector.getInstance();
        if (!detector.isIpv6Only()) {
            return result;
        }

        List<InetAddress> ipv6 = new ArrayList<>();
        for (InetAddress address : result) {
            if (address instanceof Inet6Address) {
                ipv6.add(address);
            }
        }
        // If no IPv6 address exists, the full list is kept rather than returning nothing; for
        // example [v4 A] stays [v4 A], while [v4 A, v6 B] becomes [v6 B].
        if (ipv6.isEmpty()) {
            return result;
        }
        return ipv6;
    }

    private List<InetAddress> resolveCustomHost(String hostName) throws UnknownHostException {
        List<InetAddress> addresses;
        try {
            // The custom resolver is tried only in debuggable builds when the config reports a
            // custom domain that it knows.
            if (AppUtils.isDebuggable()) {
                DomainConfig domainConfig = DomainConfig.getInstance();
                if (domainConfig.isCustomDomain() && domainConfig.isKnownDomain(hostName)) {
                    List<String> dss = new ArrayList<>();
                    dss.add(domainConfig.getApiDomain2());
                    addresses = IpListResolver.resolve(hostName, dss);
                } else {
                    addresses = Dns.SYSTEM.lookup(hostName);
                }
            } else {
                addresses = Dns.SYSTEM.lookup(hostName);
            }
        } catch (NoClassDefFoundError error) {
            error.printStackTrace();
            throw new UnknownHostException("NoClassDefFoundError");
        } catch (SecurityException error) {
            error.printStackTrace();
            throw new UnknownHostException("SecurityException");
        } catch (IllegalArgumentException error) {
            error.printStackTrace();
            throw new UnknownHostException("IllegalArgumentException");
        }
        return addresses;
    }

    private List<InetAddress> orderByFamily(List<InetAddress> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            return addresses;
        }
        List<InetAddress> ipv4 = new ArrayList<>();
        List<InetAddress> ipv6 = new ArrayList<>();
        for (InetAddress address : addresses) {
            if (address instanceof Inet4Address) {
                ipv4.add(address);
            }
            if (address instanceof Inet6Address) {
                ipv6.add(address);
            }
        }
        // Order within each family is kept: [A4, B6, C4] becomes [A4, C4, B6] by default and [B6,
        // A4, C4] when IPv6 is preferred on a network that is not IPv4-only.
        if (preferIpv6 && !IPStackDetector.getInstance().isIpv4Only()) {
            ipv6.addAll(ipv4);
            return ipv6;
        }
        ipv4.addAll(ipv6);
        return ipv4;
    }

    @Override
    public List<String> getHostAliases(String hostName) {
        return null;
    }

    @Override
    public boolean isSameHost(String a, String b) {
        return false;
    }

    @Override
    public String getNetworkType() {
        return NetworkUtils.getNetworkType();
    }

    @Override
    public String getProxyHost() {
        return null;
    }

    @Override
    public List<InetAddress> lookup(String hostName) throws UnknownHostException {
        List<InetAddress> addresses = resolveCustomHost(hostName);
        addresses = filterIpv6Addresses(hostName, addresses);
        addresses = orderByFamily(addresses);

        DefaultEventListenerFactory factory = DefaultEventListenerFactory.getInstance();
        // The factory makes the final ordering decision, after the family grouping above.
        return factory.sortIps(hostName, addresses);
    }
}
