/*
 * Receives the result of a config fetch. A failure is ignored, so the previous configs stay in
 * use; a success is handed to a worker thread as a ConfigFetchResultTask.
 */
package com.netease.cloudmusic.abtest2;

import com.netease.cloudmusic.network.retrofit.ApiResult;

import app.network.callback.ApiResultCallback;

import org.json.JSONObject;

import app.ThreadUtils;

class ConfigFetchCallback extends ApiResultCallback<JSONObject> {

    final ConfigFetchTask task;

    ConfigFetchCallback(ConfigFetchTask task) {
        this.task = task;
    }

    @Override
    public void handleFailure(ApiResult<JSONObject> failue) {}

    @Override
    public void handleSuccess(final ApiResult<JSONObject> success) {
        ThreadUtils.submitRunnable(new ConfigFetchResultTask(this, success));
    }
}
