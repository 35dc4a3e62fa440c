package cache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The parameters a request was last sent with, by its URL, so a cached answer can be matched to
 * the request that produced it.
 */
public class CacheStore {

    private final Map<String, Map<String, Object>> paramsByUrl = new ConcurrentHashMap<>();

    public void save(String url, Map<String, Object> params) {
        if (url == null) {
            return;
        }
        paramsByUrl.put(url, params != null ? new LinkedHashMap<>(params) : new LinkedHashMap<String, Object>());
    }

    /**
     * The parameters last saved for url; null when none were.
     */
    public Map<String, Object> get(String url) {
        return url != null ? paramsByUrl.get(url) : null;
    }
}
