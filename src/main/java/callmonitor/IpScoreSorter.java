/*
 * Keeps a score for each IP of each host, per network type, clamped to the range -100 to 100.
 * Scores sort a host's addresses highest first. getScoreMap creates the nested maps lazily with
 * putIfAbsent, so concurrent callers end up sharing one map. addScore changes a score with a
 * compare-and-replace loop. sortByScore starts unseen IPs at zero, sorts the caller's list in
 * place and keeps that list per host.
 */
package callmonitor;

import android.text.TextUtils;

import java.net.InetAddress;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util4.AppUtils;
import network2.NetLog;
import netutil.NetworkUtils;

public class IpScoreSorter {
    /**
     * Keys go from network type, to host, to IP string.
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, Float>>> scoresByNetwork = new ConcurrentHashMap<>(2);
    /**
     * Holds the caller's own list object, not a copy made here.
     */
    private Map<String, List<InetAddress>> hostIps = new ConcurrentHashMap<>();

    private ConcurrentHashMap<String, Float> getScoreMap(String host) {
        String networkType = NetworkUtils.getNetworkType();
        // With no network type, a throwaway map is returned, so added scores are lost and sorting
        // sees every IP at zero.
        if (TextUtils.isEmpty(networkType)) {
            return new ConcurrentHashMap<>(0);
        }

        ConcurrentHashMap<String, ConcurrentHashMap<String, Float>> weights = scoresByNetwork.get(networkType);
        if (weights == null) {
            weights = new ConcurrentHashMap<>(3);
            // If another thread inserted first, its map is adopted so updates never land in a map
            // nobody keeps.
            ConcurrentHashMap<String, ConcurrentHashMap<String, Float>> existingWeights = scoresByNetwork.putIfAbsent(networkType, weights);
            if (existingWeights != null) {
                weights = existingWeights;
            }
        }

        ConcurrentHashMap<String, Float> ipScores = weights.get(host);
        if (ipScores == null) {
            ipScores = new ConcurrentHashMap<>(10);
            ConcurrentHashMap<String, Float> existingScores = weights.putIfAbsent(host, ipScores);
            if (existingScores != null) {
                ipScores = existingScores;
            }
        }

        return ipScores;
    }

    public float addScore(String url, String ipAddress, float score) {
        ConcurrentHashMap<String, Float> weights = getScoreMap(url);

        // Seeding 0 means the loop normally takes the replace path rather than the insert path.
        weights.putIfAbsent(ipAddress, 0.0f);
        float delta = score;
        Float prev;
        do {
            prev = weights.get(ipAddress);
            // Example: previous 95 plus delta 10 gives 105, clamped to 100; previous -98 plus
            // delta -5 clamps to -100.
            score = prev != null ? delta + prev : delta;

            score = Math.max(-100.0f, Math.min(score, 100.0f));
        } while (prev == null ? weights.putIfAbsent(ipAddress, score) != null : !weights.replace(ipAddress, prev, score));
        return score;
    }

    public List<InetAddress> sortByScore(String host, List<InetAddress> ipAddresses) {
        // A null list is returned as is, without touching any scores.
        if (ipAddresses == null) {
            return ipAddresses;
        }
        final ConcurrentHashMap<String, Float> ipScores = getScoreMap(host);
        for (InetAddress inetAddress : ipAddresses) {
            if (inetAddress != null && inetAddress.getHostAddress() != null) {
                ipScores.putIfAbsent(inetAddress.getHostAddress(), 0.0f);
            }
        }
        // Sorting is in place, so the list passed in is reordered.
        Collections.sort(ipAddresses, new Comparator<InetAddress>() {
            @Override
            public int compare(InetAddress o1, InetAddress o2) {
                // A null element compares equal to anything, which leaves its position to the
                // sort.
                if (o1 == null || o2 == null) {
                    return 0;
                }
                String ip1 = o1.getHostAddress();
                String ip2 = o2.getHostAddress();

                Float score1 = ipScores.get(ip1);
                Float score2 = ipScores.get(ip2);

                if (score1 == null) {
                    score1 = 0.0f;
                }
                if (score2 == null) {
                    score2 = 0.0f;
                }
                int ret = Float.compare(score2, score1);
                if (ret == 0) {
                    ret = ip1.compareTo(ip2);
                }
                return ret;
            }
        });

        // The per-IP dump is built only for debuggable builds.
        if (AppUtils.isDebuggable()) {
            StringBuffer sb = new StringBuffer();
            for (InetAddress inetAddress : ipAddresses) {
                sb.append("ip:" + inetAddress.getHostAddress() + ", mark:" + ipScores.get(inetAddress.getHostAddress()) + "\n");
            }
            NetLog.debugWithTag("CallPerformanceRecorder", "----------------------- IPAfterSort ----------------------\nhost: " + host + "\nNetworkType: " + NetworkUtils.getNetworkType() + "\n" + sb.toString() + "\n-------------------IPAfterSort-End--------------------");
        }

        hostIps.put(host, ipAddresses);
        return ipAddresses;
    }


}
