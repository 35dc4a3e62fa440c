/*
 * Process-wide singleton that logs every video event to Logcat but forwards them to
 * StatisticVideoListener at different rates. Errors go out every time, while block and first-frame
 * reports go out once per blockThreshold calls unless forceUpload is set.
 */
package stats;

import android.util.Log;

public class VideoStatisticManager {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile VideoStatisticManager instance;
    private VideoEventListener listener;

    // 默认累计10次再上报
    private int blockThreshold = 10;
    /**
     * Both counters are compared against blockThreshold.
     */
    private int firstFrameCount = 0;
    private int blockCount = 0;
    private boolean forceUpload = false;


    private VideoStatisticManager() {
        listener = new StatisticVideoListener();
    }

    public static VideoStatisticManager getInstance() {
        if (instance == null) {
            synchronized (VideoStatisticManager.class) {
                if (instance == null) {
                    return instance = new VideoStatisticManager();
                }
            }
        }
        return instance;
    }


    public void reportBlock(int blockType, int frames, String videoId, String videoUrl) {
        Log.d("VideoStatisticManager", "blockMonitor, type: " + blockType + ", frames: " + frames + ", videoId: " + videoId + ", videoUrl: " + videoUrl);

        // The pre-increment counts this call first: with threshold 10, calls 1 to 9 are only
        // logged, and call 10 uploads its own arguments and resets to 0. When forceUpload is true,
        // the counter is not advanced.
        if (forceUpload || ++blockCount >= blockThreshold) {
            listener.onBlock(blockType, frames, videoId, videoUrl);
            blockCount = 0;
            Log.d("VideoStatisticManager", "blockMonitor upload");
        }
    }


    public void reportError(int errorCode, int errorReason, String videoId, String videoUrl) {
        listener.onVideoError(errorCode, errorReason, videoId, videoUrl);
        Log.d("VideoStatisticManager", "errorMonitor, code: " + errorCode + ", reason: " + errorReason + ", videoId: " + videoId + ", videoUrl: " + videoUrl);
    }

    public void reportFirstFrame(long duration, String videoId, String videoUrl) {
        Log.d("VideoStatisticManager", "firstFrameMonitor, duration: " + duration + ", videoId: " + videoId + ", videoUrl: " + videoUrl);

        // Same sampling as blocks, with its own counter.
        if (forceUpload || ++firstFrameCount >= blockThreshold) {
            listener.onFirstFrame(duration, videoId, videoUrl);
            firstFrameCount = 0;
            Log.d("VideoStatisticManager", "firstFrameMonitor upload");
        }
    }

}
