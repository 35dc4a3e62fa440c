// Stand-in for the Watchman anti-cheat SDK (native, the maker's own, not served) behind the app's
// SecurityCollector: the SDK's data collection runs in its native core, which is not here. It
// answers as the SDK does when its core did not load: collection starts nothing and no token is
// issued (an empty token, which the app sends as "no token").
package security;

public class WatchmanCollector implements SecurityCollector, com.netease.cloudmusic.INoProguard {

    private volatile String productId;

    @Override
    public void collect(String id) {
        productId = id;
    }

    @Override
    public void collectWithOptions(String id, SecurityOptions options) {
        productId = id;
    }

    @Override
    public String getToken() {
        return "";
    }
}
