/*
 * Forwards video error, first-frame and block events to the IStatistic service as named log events
 * with key-value pairs. Each event is dropped when the service is not available.
 */
package stats;

import com.netease.cloudmusic.core.statistic.IStatistic;

import app.ServiceFacade;

public class StatisticVideoListener implements VideoEventListener {

    @Override
    public void onVideoError(int errorCode, int errorReason, String videoId, String videoUrl) {
        // The service is looked up on every call, so events are lost silently while getService
        // returns null.
        IStatistic statistic = ServiceFacade.getService(IStatistic.class);
        if (statistic != null) {
            // Arguments after the event name alternate key then value.
            statistic.log("videoError",
                    "erroCode", errorCode,
                    "errorReason", errorReason,
                    "videoId", videoId,
                    "videoUrl", videoUrl);
        }
    }

    @Override
    public void onFirstFrame(long duration, String videoId, String videoUrl) {
        IStatistic statistic = ServiceFacade.getService(IStatistic.class);
        if (statistic != null) {
            statistic.log("videoFirstframe",
                    "firstFrame", duration,
                    "videoId", videoId,
                    "videoUrl", videoUrl);
        }
    }

    @Override
    public void onBlock(int blockType, int frames, String videoId, String videoUrl) {
        IStatistic statistic = ServiceFacade.getService(IStatistic.class);
        if (statistic != null) {
            // blockType is logged under decodeType and frames under dropFrames.
            statistic.log("videoBlock",
                    "decodeType", blockType,
                    "dropFrames", frames,
                    "videoId", videoId,
                    "videoUrl", videoUrl);
        }
    }
}
