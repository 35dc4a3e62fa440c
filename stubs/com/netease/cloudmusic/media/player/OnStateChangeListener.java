// Stand-in for the NetEase media player SDK (native, not served): playback state callbacks of
// MediaPlayerProxy, each with the metadata set on the player.
package com.netease.cloudmusic.media.player;

public interface OnStateChangeListener {
    void onStarted(IMetaData mp, int code);

    void onPaused(IMetaData mp);

    void onStoped(IMetaData mp);

    void onCompleted(IMetaData mp);

    void onPrepared(IMetaData mp, int width, int height);

    void onError(IMetaData mp, int what, int extra);

    void onBufferingStarted(IMetaData mp);

    void onBufferingDone(IMetaData mp);

    void onBufferingUpdate(IMetaData mp, int percent);

    void onBufferFinished(IMetaData mp);

    void onSeekCompleted(IMetaData mp);

    void onVideoCodecType(IMetaData mp, int codecType);

    void onVideoEfficiency(IMetaData mp, int efficiency, int extra);

    void onAudioFormatUnSupport(IMetaData mp);

    void onVideoFormatUnSupport(IMetaData mp);

    void onBindWidthUpdate(IMetaData mp, int bindWidth);

    void onVideoFormatchanged(IMetaData mp, int width, int height);

    void onFirstFrameAvailable(IMetaData mp);

    void onMVVideoReadyToPush(IMetaData mp);

    void onMVLiveBufferPercentToShow(IMetaData mp);

    void onMVBiteRateNotSupport(IMetaData mp);

    void onPlayerLaggingTime10s(IMetaData mp, int lagTime);
}
