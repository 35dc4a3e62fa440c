/*
 * Answers every load, sync or async, with LoadResult.of(true), supplies no cache key, and reports
 * priority 3.
 */
package app.image.loader;

import imageload.ImageLoader2;
import imageload.LoadResult;

public class BooleanLoader implements ImageLoader2 {
    @Override
    public LoadResult loadSync(LoadChain chain) {
        return LoadResult.of(true);
    }

    @Override
    public void loadAsync(LoadChain chain, LoadCallback callback) {
        // The callback is invoked directly, before loadAsync returns.
        callback.onResult(LoadResult.of(true));
    }

    @Override
    public String getCacheKey(LoadChain chain) {
        return null;
    }

    @Override
    public int getPriority() {
        return 3;
    }
}
