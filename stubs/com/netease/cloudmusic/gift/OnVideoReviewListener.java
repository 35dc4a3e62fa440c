// Stand-in for the gift-effect media SDK's playback listener (com.netease.cloudmusic.gift.OnVideoReviewListener).
package com.netease.cloudmusic.gift;

public interface OnVideoReviewListener {
    void onFirstFrame();

    void onReviewEOS();

    void onReviewStart(int result);

    void onReviewStop();

    void onViewFailt(int result);
}
