/*
 * Serializable record of one sequence: its uuid, flags, first and last times, name, count and file
 * sizes. Only firstTime, lastTime and fileSizes have getters; the other fields are write-only
 * through setters.
 */
package com.netease.cloudmusic.core.statistic;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class SequenceState implements Serializable {
    private static final long serialVersionUID = 8430384711928638410L;

    private UUID uuid;
    private int flags;
    private long firstTime;
    private long lastTime;
    private String name;
    private int count;
    /**
     * Stored as the given reference; setFileSizes does not copy the list.
     */
    private List<Long> fileSizes;

    public long getLastTime() {
        return lastTime;
    }

    public long getFirstTime() {
        return firstTime;
    }

    public List<Long> getFileSizes() {
        return fileSizes;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String sequenceName) {
        this.name = sequenceName;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }

    public void setFileSizes(List<Long> fileSizes) {
        this.fileSizes = fileSizes;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }
}
