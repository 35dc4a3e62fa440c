/*
 * Chooses a sampler for each monitor name: the one registered with setSampler for that name,
 * otherwise a single shared DebugSampler. Registrations are kept in a ConcurrentHashMap, which
 * rejects null keys and values, so both getSampler and setSampler check for them first.
 */
package com.netease.cloudmusic.monitor.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sampling.Sampler;

class SampleHandler {

    private final Map<String, Sampler> samplers = new ConcurrentHashMap<>();

    private final DebugSampler defaultSampler = new DebugSampler();

    Sampler getSampler(String name) {
        // Returning early here also keeps a null name from reaching ConcurrentHashMap.get, which
        // would throw.
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        return samplers.get(name);
    }

    @NonNull
    Sampler.Result sample(@NonNull String name, int ver, Map<String, Object> data, double rate) {
        // 优先获取特殊采样器
        Sampler specialSampler = getSampler(name);
        Sampler sampler = specialSampler == null ? defaultSampler : specialSampler;

        Sampler.Result result = sampler.sample(name, ver, data, rate);

        // 保护
        if (result == null) {
            // A null result becomes a miss with rate -1.0, so logImpl can read hit and rate
            // without a null check.
            result = new Sampler.Result(false, -1.0d);
        }

        return result;
    }

    void setSampler(String name, Sampler sampler) {
        if (TextUtils.isEmpty(name) || sampler == null) {
            return;
        }

        samplers.put(name, sampler);
    }
}
