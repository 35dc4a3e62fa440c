package videoconfig;

/**
 * Names used by the video cache.
 */
public class ABTestNames {

    /**
     * Extra of the "com.netease.cloudmusic.action.ADD_VIDEO_CACHE" broadcast: an Object[] of cache
     * key, quality and auth key.
     */
    public static final String VIDEO_CACHE_EXTRA = "video_cache_extra";
}
