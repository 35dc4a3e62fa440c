package pipeline;

/**
 * One stage of a resource load (cache check, download, unzip, decode): preProcess may finish the
 * load at once with a result, or return null so process runs; process reports through the
 * callback, where a null result lets the load go on to the next stage.
 */
public interface ImageLoader2 {

    int getType();

    /**
     * Key that joins requests doing the same work; null when the stage needs none.
     */
    String getTaskKey(LoadChain chain);

    LoadResult preProcess(LoadChain chain);

    void process(LoadChain chain, LoadCallback callback);

    interface LoadChain {
        ImageRequest2 request();

        /**
         * Whether an earlier stage found the resource ready.
         */
        boolean isResourceReady();
    }

    interface LoadCallback {
        void onResult(LoadResult result);
    }
}
