// Stand-in for the gift-effect media SDK's event hub (com.netease.cloudmusic.gift.MediaGiftEvent). It
// holds the notify and review listeners that MediaGiftClient reports to; the native decoder that would
// fire them is not part of this build.
package com.netease.cloudmusic.gift;

public class MediaGiftEvent {

    public interface OnNotifyEventListener {
        void onEventNotify(int eventId, int arg1, int arg2, Object obj);
    }

    private OnNotifyEventListener notifyListener;
    private OnVideoReviewListener reviewListener;

    public void setOnNotifyEventListener(OnNotifyEventListener listener) {
        this.notifyListener = listener;
    }

    public void setVideoReviewListener(OnVideoReviewListener listener) {
        this.reviewListener = listener;
    }

    OnNotifyEventListener getOnNotifyEventListener() {
        return notifyListener;
    }

    OnVideoReviewListener getVideoReviewListener() {
        return reviewListener;
    }
}
