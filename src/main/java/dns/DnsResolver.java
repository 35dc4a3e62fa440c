package dns;

import java.util.List;

import okhttp3.Dns;

/**
 * The name resolution of the app's HTTP client: an OkHttp Dns that can also tell which hosts it
 * treats as aliases of one another and on what network it resolves.
 */
public interface DnsResolver extends Dns {

    /**
     * Other host names that resolve as hostName does; null when there are none.
     */
    List<String> getHostAliases(String hostName);

    /**
     * Whether a and b are resolved as one host.
     */
    boolean isSameHost(String a, String b);

    /**
     * The type of the network names are resolved on, e.g. "wifi"; "" when offline.
     */
    String getNetworkType();

    /**
     * The proxy host requests are resolved through; null when there is none.
     */
    String getProxyHost();

    /**
     * The name this resolver is reported under.
     */
    default String getName() {
        return getClass().getSimpleName();
    }

    /**
     * Whether host is the host of url or one of its aliases.
     */
    default boolean isMapped(String url, String host) {
        if (url == null || host == null) {
            return false;
        }
        okhttp3.HttpUrl httpUrl = okhttp3.HttpUrl.parse(url);
        String urlHost = httpUrl != null ? httpUrl.host() : url;
        if (urlHost.equalsIgnoreCase(host) || isSameHost(urlHost, host)) {
            return true;
        }
        List<String> aliases = getHostAliases(urlHost);
        return aliases != null && aliases.contains(host);
    }
}
