package com.netease.cloudmusic.abtest2;

import org.json.JSONArray;

/**
 * Told when a fetch brought new experiment configs (the "data" array of the response).
 */
public interface JsiModulesHolder {

    void onConfigUpdate(JSONArray configs);
}
