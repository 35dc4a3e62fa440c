package imageload;

import image.ImageRequest2;

/**
 * A loader for one kind of image request: loadSync may answer at once (null when it cannot),
 * loadAsync reports through the callback. A null cache key means the result is not cached.
 */
public interface ImageLoader2 {

    LoadResult loadSync(LoadChain chain);

    void loadAsync(LoadChain chain, LoadCallback callback);

    String getCacheKey(LoadChain chain);

    int getPriority();

    interface LoadChain {
        ImageRequest2 request();
    }

    interface LoadCallback {
        void onResult(LoadResult result);
    }
}
