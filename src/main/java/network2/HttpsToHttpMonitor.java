/*
 * Counts, per host and per current network name, how often a request that began as HTTPS ended on
 * a non-HTTPS URL, and reports when a host reaches three such downgrades. Counts live in a nested
 * map keyed by network and then host, so switching networks starts fresh counts while earlier ones
 * are kept.
 */
package network2;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import app2.NetworkFacade;
import okhttp3.HttpUrl;

public class HttpsToHttpMonitor {
    private static int MAX_HTTPS_TO_HTTP_COUNT = 3;
    private static HttpsToHttpMonitor INSTANCE = new HttpsToHttpMonitor();
    private ConcurrentHashMap<String, ConcurrentHashMap<String, Integer>> hostCounts = new ConcurrentHashMap<String, ConcurrentHashMap<String, Integer>>(2);
    private volatile boolean overLimit = false;

    private HttpsToHttpMonitor() {
    }

    /**
     * Synchronized so two callers can't both read the same count and lose an increment.
     */
    private synchronized void increaseCount(String host) {
        ConcurrentHashMap<String, Integer> countMap = getCountMap();
        Integer curCountVal = countMap.get(host);
        int curCount = curCountVal == null ? 0 : curCountVal;
        curCount += 1;
        NetLog.debugWithTag("HttpsToHttpMonitor", "addHttpsToHttpCount:" + host + ", count:" + curCount);
        countMap.put(host, curCount);
        // overLimit latches once any host reaches the limit; nothing in this class clears it.
        if (curCount >= MAX_HTTPS_TO_HTTP_COUNT && !overLimit) {
            overLimit = true;
        }
    }

    private ConcurrentHashMap<String, Integer> getCountMap() {
        String net = NetworkFacade.getInstance().getDnsName();
        // With no network name a throwaway map is returned, so counts are neither stored nor
        // found.
        if (TextUtils.isEmpty(net)) {
            return new ConcurrentHashMap<String, Integer>(0);
        }
        ConcurrentHashMap<String, Integer> countMap = hostCounts.get(net);
        if (countMap == null) {
            countMap = new ConcurrentHashMap<String, Integer>(1);
            // putIfAbsent keeps one map per network if two threads create it at once.
            ConcurrentHashMap<String, Integer> existing = hostCounts.putIfAbsent(net, countMap);
            if (existing != null) {
                countMap = existing;
            }
        }
        return countMap;
    }

    private int getCount(String host) {
        ConcurrentHashMap<String, Integer> countMap = getCountMap();
        Integer curCountVal = countMap.get(host);
        return curCountVal == null ? 0 : curCountVal;
    }

    public static HttpsToHttpMonitor getInstance() {
        return INSTANCE;
    }

    public void recordIfHttpsToHttp(boolean originIsHttps, boolean checkHttpsToHttp, HttpUrl url) {
        if (originIsHttps && checkHttpsToHttp && !url.isHttps()) {
            increaseCount(url.host());
        }
    }

    public boolean isOverMaxCount(String host) {
        int curCount = getCount(host);
        NetLog.debugWithTag("HttpsToHttpMonitor", "isOverMaxHttpsToHttpCount:" + host + ", curCount:" + curCount);
        // E.g. after the third downgrade to a host on this network, 3 >= 3 gives true.
        return curCount >= MAX_HTTPS_TO_HTTP_COUNT;
    }
}
