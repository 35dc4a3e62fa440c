/*
 * Implements DnsResolver with fixed answers: lookups go straight to OkHttp's system resolver, no
 * aliases or proxy host are reported, and host names match ignoring case.
 */
package dns;

import androidx.annotation.NonNull;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import netutil.NetworkUtils;
import okhttp3.Dns;

/**
 * Resolution through the system resolver only, without aliases or a proxy.
 */
public class DnsResolverImpl implements DnsResolver {

    @NonNull
    @Override
    public List<InetAddress> lookup(@NonNull String hostName) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostName);
    }

    @Override
    public List<String> getHostAliases(String hostName) {
        return null;
    }

    @Override
    public boolean isSameHost(String a, String b) {
        // A null first name never matches, and a null second name makes equalsIgnoreCase return
        // false.
        return a != null && a.equalsIgnoreCase(b);
    }

    @Override
    public String getNetworkType() {
        return NetworkUtils.getNetworkType();
    }

    @Override
    public String getProxyHost() {
        return null;
    }
}
