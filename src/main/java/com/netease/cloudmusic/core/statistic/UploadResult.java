/*
 * Serializable record of one upload attempt: per-file outcomes, failed files, a code and message,
 * a count, and start and end times, all filled through setters.
 */
package com.netease.cloudmusic.core.statistic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadResult implements Serializable {

    /**
     * Declared explicitly so Java serialization matches instances by this id rather than by one
     * computed from the class shape.
     */
    private static final long serialVersionUID = -9011138968736844592L;
    /**
     * Starts as an empty map rather than null; setters store the given reference instead of
     * copying it.
     */
    private Map<String, Boolean> fileResults = new HashMap<>();//上传的文件列表返回结果
    private List<String> failedFiles = new ArrayList<>();
    /**
     * Defaults to 0; StatisticLogger2 sets 2001 when an upload is skipped.
     */
    private int code;//返回码
    private String message;//返回错误信息
    private int count;
    private long startTime;
    private long endTime;

    public Map<String, Boolean> getFileResults() {
        return fileResults;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getCount() {
        return count;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setFileResults(Map<String, Boolean> fileResults) {
        this.fileResults = fileResults;
    }

    public void setFailedFiles(List<String> failedFiles) {
        this.failedFiles = failedFiles;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
