package com.netease.cloudmusic.core.statistic.encrypt.meta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A sequence check report of one upload: which files the server took and which it did not. It is
 * logged as JSON, so every field has a getter.
 */
public class SeqCheckMeta implements Serializable {
    private String scene;
    private String channel;
    private String action;
    private String xinfo;
    private final List<SimpleFileInfo> successFiles = new ArrayList<>();
    private final List<SimpleFileInfo> failedFiles = new ArrayList<>();

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getXinfo() {
        return xinfo;
    }

    public void setXinfo(String xinfo) {
        this.xinfo = xinfo;
    }

    public List<SimpleFileInfo> getSuccessFiles() {
        return successFiles;
    }

    public List<SimpleFileInfo> getFailedFiles() {
        return failedFiles;
    }
}
