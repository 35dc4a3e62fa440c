package videoconfig;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Cache parameters HttpVideoDataSource derives from a video's URL and quality.
 */
public class VideoInfoConverter {

    /**
     * Bytes downloaded ahead of the player's read position (10 MB, the data source's initial
     * window).
     */
    private static final long DOWNLOAD_LIMIT = 1024 * 1024 * 10;

    /**
     * The part of the URL that tells one file of a video from another: the file name of its path
     * without the extension, for example "demo" for ".../videos/demo.mp4?wsTime=1". Null when the
     * URL has no file name.
     */
    public static String getPartKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static long getDownloadLimit(int quality) {
        return DOWNLOAD_LIMIT;
    }

    /**
     * How close a read may come to the download limit before the window slides (a fifth of it).
     */
    public static long getDownloadThreshold(int quality) {
        return getDownloadLimit(quality) / 5;
    }
}
