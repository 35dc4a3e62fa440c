/*
 * Default sampler that passes every decision to a RateSampler2 built once at construction. In
 * debuggable builds the base rate is read from the "debugSampleRate" string in the
 * "online_monitor_pref" preferences; otherwise, or when that value is empty, -1.0 is used. Because
 * the rate is read only once, later preference changes do not affect an existing instance.
 */
package com.netease.cloudmusic.monitor.impl;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

import sampling.RateSampler2;
import sampling.Sampler;
import app.util4.AppUtils;
import app.util4.SharedPreferenceProvider;

public class DebugSampler implements Sampler {

    private final RateSampler2 sampler;

    DebugSampler() {
        double rate = AppUtils.isDebuggable() ? readDebugSampleRate() : -1.0d;

        this.sampler = new RateSampler2(rate);
    }

    private double readDebugSampleRate() {
        String rateString = getPrefs().getString("debugSampleRate", null);

        try {
            // For example "0.5" gives 0.5, while "abc" is caught below and gives -1.0.
            return TextUtils.isEmpty(rateString) ? -1.0d : Double.parseDouble(rateString);
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
            return -1.0d;
        }
    }

    private SharedPreferences getPrefs() {
        return SharedPreferenceProvider.getPreferencesWithMode("online_monitor_pref", true);
    }

    @Override
    public Result sample(String name, int ver, Map<String, Object> data, double rate) {
        return sampler.sample(name, ver, data, rate);
    }
}
