// Stand-in for the NetEase media player SDK (native, not served): the states MediaPlayerProxy
// moves through.
package com.netease.cloudmusic.media.player;

public enum PlayStatus {
    STATUS_IDLE,
    STATUS_PREPARING,
    STATUS_PREPARED,
    STATUS_PLAYING,
    STATUS_PAUSED,
    STATUS_STOPPED,
    STATUS_COMPLETED,
    STATUS_ERROR,
    STATUS_RELEASED
}
