package dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * Resolves a host to the addresses of a given list instead of its own records, e.g. to send a
 * known host to a test server: IP literals are taken as they are, names are looked up.
 */
public class IpListResolver {

    public static List<InetAddress> resolve(String hostName, List<String> targets) throws UnknownHostException {
        List<InetAddress> result = new ArrayList<>();
        if (targets != null) {
            for (String target : targets) {
                if (target == null || target.isEmpty()) {
                    continue;
                }
                for (InetAddress address : Dns.SYSTEM.lookup(target)) {
                    // Keep the requested host name on the address, as OkHttp reports it.
                    result.add(InetAddress.getByAddress(hostName, address.getAddress()));
                }
            }
        }
        if (result.isEmpty()) {
            throw new UnknownHostException(hostName);
        }
        return result;
    }
}
