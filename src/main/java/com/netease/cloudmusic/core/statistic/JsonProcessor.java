/*
 * Transforms a JSON object; StatisticLogger2 runs its configured filter through it.
 */
package com.netease.cloudmusic.core.statistic;

import com.alibaba.fastjson.JSONObject;

public interface JsonProcessor {
    //Process input json
    JSONObject process(JSONObject input);
}
