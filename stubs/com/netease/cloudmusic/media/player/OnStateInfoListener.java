// Stand-in for the NetEase media player SDK (native, not served): informational callbacks of
// MediaPlayerProxy (connection, stream switch, SEI, timing reports).
package com.netease.cloudmusic.media.player;

public interface OnStateInfoListener {
    void onConnectInfo(IMetaData mp, String info);

    void onSwitchInfo(IMetaData mp, String info);

    void onSEIInfo(IMetaData mp, int type, String info);

    void onFirstFrameInfo(IMetaData mp, String info);

    void onStartInfo(IMetaData mp, String info);

    void onEndInfo(IMetaData mp, String info);

    void onExceptionInfo(IMetaData mp, String info);

    void onTimeStampInfo(IMetaData mp, int timestamp);

    void onTimer10sInfo(IMetaData mp, String info);
}
