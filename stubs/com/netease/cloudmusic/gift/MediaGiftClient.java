// Stand-in for the gift-effect media SDK's player (com.netease.cloudmusic.gift.MediaGiftClient), whose
// decoder is native code that is not part of this build. It behaves like the SDK on a device where that
// decoder is absent: no source can be opened (the SetVideoMp4Src* calls answer ERROR_NO_DECODER), and a
// start request is answered with onViewFailt, so the caller's own error/fallback path runs.
package com.netease.cloudmusic.gift;

import android.content.res.AssetManager;

public class MediaGiftClient {
    /** Returned by every call that needs the native decoder. */
    public static final int ERROR_NO_DECODER = -1;

    private MediaGiftEvent event;
    private boolean opened;
    private int reviewMode;
    private float volume;

    public void create(MediaGiftEvent event) {
        this.event = event;
    }

    public void release() {
        opened = false;
        event = null;
    }

    public long getMediaEditContext() {
        // Handle of the native context; there is none without the decoder.
        return 0L;
    }

    public void setReviewMode(int mode) {
        this.reviewMode = mode;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setVideoViewInfo(int width, int height, Object surface) {
        // Nothing renders without the decoder.
    }

    public int SetVideoMp4SrcPath(String path, int mode) {
        opened = false;
        return ERROR_NO_DECODER;
    }

    public int SetVideoMp4SrcFromAssets(String path, int mode, AssetManager assets) {
        opened = false;
        return ERROR_NO_DECODER;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public long getVideoDuration() {
        return 0L;
    }

    public void startReview() {
        // No source is open, so playback fails at once.
        OnVideoReviewListener listener = event != null ? event.getVideoReviewListener() : null;
        if (!opened && listener != null) {
            listener.onViewFailt(ERROR_NO_DECODER);
        }
    }

    public void pauseReview() {
    }

    public static void resumeReview(long mediaEditContext) {
    }

    public void stopReview() {
        OnVideoReviewListener listener = event != null ? event.getVideoReviewListener() : null;
        if (listener != null) {
            listener.onReviewStop();
        }
    }
}
