/*
 * Builds a new meta map on each call with structure marker _ver 2, the data name and the data
 * version (-1 when none was given); LogHandler prefixes these with "meta.".
 */
package com.netease.cloudmusic.monitor.impl;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

class MetaHandler {

    @NonNull
    Map<String, Object> buildMeta(@NonNull String name, int version) {
        Map<String, Object> result = new HashMap<>();

        // 数据结构版本号(标记)
        result.put("_ver", 2);

        // 数据名称
        result.put("_dataName", name);

        // 数据版本号
        result.put("_dataVer", version);

        return result;
    }
}
