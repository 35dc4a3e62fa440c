/*
 * Asks the batch group endpoint for configs by comma-joined code names. Each returned entry is
 * parsed into an ABTestConfig holding the name, group, status and an optional clientConfig map,
 * and toConfigMap then keys the configs by name.
 */
package com.netease.cloudmusic.abtest2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.network.INetworkService;
import com.netease.cloudmusic.network.retrofit.ApiResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ServiceFacade;

import retrofit2.Call;

public class DefaultABTestManager extends AbstractABTestManager<ABTestConfig> {

    @Nullable
    @Override
    protected String getGroup(String codeName) {
        // A code with no config reports the group "c". The lookup uses the given code as-is, so
        // first-party codes need their "FH-" prefix.
        ABTestConfig config = configs.get(codeName);
        return config == null ? "c" : config.abtestgroup;
    }

    @NonNull
    @Override
    protected Call<ApiResult<JSONObject>> createConfigCall(String codeNames) {
        Map<String, Object> params = new HashMap<>();
        params.put("codeNames", codeNames);
        return ServiceFacade.getService(INetworkService.class).getApiRetrofit().create(ABTestApi.class).fetchGroupBatch(params);
    }

    @NonNull
    @Override
    protected ConcurrentHashMap<String, ABTestConfig> parseConfigArray(JSONArray jsonArray) throws JSONException {
        List<ABTestConfig> configArray = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // getJSONObject throws if an element is not an object, which aborts the whole parse;
            // callers catch the exception and keep or replace configs as they see fit.
            JSONObject jsonConfig = jsonArray.getJSONObject(i);
            if (jsonConfig != null) {
                ABTestConfig config = new ABTestConfig();
                // A missing name becomes "", and toConfigMap drops such entries; a missing status
                // becomes 0.
                config.abtestname = jsonConfig.optString("abtestname");
                config.abtestgroup = jsonConfig.optString("abtestgroup");
                config.status = jsonConfig.optInt("status");
                JSONObject conf = jsonConfig.optJSONObject("clientConfig");
                if (conf != null) {
                    config.clientConfig = new HashMap<>();
                    Iterator<String> keys = conf.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Values keep their raw JSON types, such as strings, numbers or nested
                        // JSONObject instances.
                        Object value = conf.opt(key);
                        config.clientConfig.put(key, value);
                    }
                }
                configArray.add(config);
            }
        }
        return toConfigMap(configArray);
    }

}
