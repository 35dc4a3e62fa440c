/*
 * Interface for reporting how many upload requests were made and for deciding whether a given JSON
 * object should be uploaded.
 */
package com.netease.cloudmusic.core.statistic;

import com.alibaba.fastjson.JSONObject;

/**
 * 上传请求次数监听器
 */
public interface RequestCountListener {

    /**
     * 上报上传请求次数
     *
     * @param count 请求次数
     */
    void reportRequestCount(int count);

    boolean shouldUpload(JSONObject jsonObject);
}
