/*
 * Applies a successful fetch to the manager that started the request, following the same steps as
 * handleConfigResponse but without calling onConfigUpdate.
 */
package com.netease.cloudmusic.abtest2;

import android.text.TextUtils;

import com.netease.cloudmusic.network.retrofit.ApiResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ConfigFetchResultTask implements Runnable {

    final ApiResult response;
    final ConfigFetchCallback callback;

    ConfigFetchResultTask(ConfigFetchCallback callback, ApiResult response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        // A null result or null data leaves the existing configs as they are.
        if (response == null || response.getData() == null) {
            return;
        }
        JSONObject data = (JSONObject) response.getData();
        JSONArray configs = data.optJSONArray("data");
        // An absent or empty array also keeps the old configs, so the cache is never overwritten
        // with nothing.
        if (configs == null || configs.length() == 0) {
            return;
        }

        AbstractABTestManager abTestManager = callback.task.manager;
        try {
            // The map is replaced before caching and broadcasting, so this process already reads
            // the new configs when the others are told.
            abTestManager.configs = abTestManager.parseConfigArray(configs);
            String configsJson = configs.toString();

            abTestManager.saveConfigCache(configsJson);
            abTestManager.broadcastUpdate(abTestManager.processType, configsJson);
            if (!TextUtils.isEmpty(configsJson)) {
                callback.task.getClass();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
