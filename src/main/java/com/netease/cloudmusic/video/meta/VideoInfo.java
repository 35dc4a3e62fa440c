/*
 * Plain holder of one video's playback details (local flag, type, identifier, play URL, bitrate
 * and length) that serves them through the VideoMeta interface. Fields are public and most also
 * have setters; videoType can only be set by assigning the field.
 */
package com.netease.cloudmusic.video.meta;

import videostate.VideoMeta;

public class VideoInfo implements VideoMeta {

    private static final long serialVersionUID = 5348254602202430987L;
    public boolean isLocal;
    public String videoType;
    public String videoUUId;
    public String playUrl;
    public int bitrate;
    /**
     * Returned unchanged by getLength; this class fixes no unit for it.
     */
    public long length;

    @Override
    public boolean isLocal() {
        return isLocal;
    }

    @Override
    public String getVideoUUId() {
        return videoUUId;
    }

    @Override
    public String getVideoType() {
        return videoType;
    }

    @Override
    public int getBitrate() {
        return bitrate;
    }

    @Override
    public String getPlayUrl() {
        return playUrl;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    @Override
    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setPlayUrl(String url) {
        this.playUrl = url;
    }

    public void setVideoUUId(String videoUUId) {
        this.videoUUId = videoUUId;
    }

}
