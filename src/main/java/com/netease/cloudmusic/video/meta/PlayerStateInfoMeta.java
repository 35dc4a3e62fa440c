package com.netease.cloudmusic.video.meta;

import com.netease.cloudmusic.media.player.IMetaData;

/**
 * Metadata RemoteVideoPlayer attaches to its MediaPlayerProxy; the proxy hands it back with every
 * state and info callback. It carries the path being played.
 */
public class PlayerStateInfoMeta implements IMetaData {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
