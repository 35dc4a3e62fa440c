/*
 * Adds common platform fields to a caller's monitor data map before it is emitted. Fixed fields
 * are filled by initFixedData into fixedData, while dynamic fields are recomputed on every enrich
 * call through the ValueProvider entries registered in the constructor. enrich first checks every
 * key, then writes the fixed values and then the dynamic values into the same map it was given, so
 * the caller's map is changed and returned. Until initFixedData runs, only the four dynamic keys
 * are added, and only they are accepted as underscore keys.
 */
package com.netease.cloudmusic.monitor.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.core.ISession;
import com.netease.cloudmusic.monitor.Monitor;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import anonymous.AnonymousIds;
import app.AppContext;
import app.Config2;
import app.ServiceFacade;
import app.util4.AbiKt;
import app.util4.ChannelUtils;
import app.util4.DeviceInfoUtils;
import app.util4.ScreenResolution;
import app.util4.VersionInfo;

class DataHandler {

    interface ValueProvider<T> {

        T get();
    }

    @NonNull
    private final Map<String, Object> fixedData = new HashMap<>();

    /**
     * Filled once by the constructor with _network, _lang, _userId and _anonymous; each value is
     * fetched when enrich runs, so it reflects the state at logging time.
     */
    @NonNull
    private final Map<String, ValueProvider> dynamicProviders = new HashMap<>();

    DataHandler() {
        // 注册提供者
        registerDynamicProviders();
    }


    private void registerDynamicProviders() {
        // 网络类型
        dynamicProviders.put("_network", new ValueProvider<String>() {
            @Override
            public String get() {
                return DeviceInfoUtils.getNetworkTypeName();
            }
        });

        // 语言版本
        dynamicProviders.put("_lang", new ValueProvider<String>() {
            @Override
            public String get() {
                return String.valueOf(Locale.getDefault());
            }
        });

        // 用户 id, 无会话时为 0
        dynamicProviders.put("_userId", new ValueProvider() {
            @Override
            public Object get() {
                ISession iSession = ServiceFacade.getService(ISession.class);
                // With a session the value is the user id string; without one it is the Integer 0,
                // so this field's type differs between reports.
                return iSession != null ? iSession.getStrUserId() : Integer.valueOf(0);
            }
        });

        // 匿名用户 id
        dynamicProviders.put("_anonymous", new ValueProvider() {
            @Override
            public Object get() {
                return AnonymousIds.getAnonymousId();
            }
        });
    }

    // 准备公共数据, 数据分为静态和动态数据两大类
    @NonNull
    Map<String, Object> enrich(@NonNull Map<String, Object> data, boolean forceFlush) throws MonitorException {

        // 验证：以 _ 开头的字段仅允许内置字段
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            // TextUtils.isEmpty is true for both null and "", so a null key is rejected here and
            // the message reads "empty data key: null".
            if (TextUtils.isEmpty(entry.getKey())) {
                throw new MonitorException("empty data key: " + entry.getKey());
            }

            if (!entry.getKey().startsWith("_")) {
                continue;
            }

            // An underscore key passes only if it is a known common field, e.g. "_userId" passes
            // and "_foo" throws. Before initFixedData, "_devId" also throws because fixedData is
            // still empty. Every key is checked before anything is written, so a rejected call
            // leaves the map untouched.
            if (!fixedData.containsKey(entry.getKey()) && !dynamicProviders.containsKey(entry.getKey())) {
                throw new MonitorException("illegal data key: " + entry.getKey());
            }
        }

        // 公共字段
        for (Map.Entry<String, Object> entry : fixedData.entrySet()) {
            // 如果属于不覆盖类型
            if (forceFlush && data.containsKey(entry.getKey())) {
                continue;
            }

            // With forceFlush true, a key the caller already set keeps the caller's value.
            // Otherwise the common value overwrites it, e.g. {_osName: "x"} ends up as "android".
            data.put(entry.getKey(), entry.getValue());
        }

        // 动态字段
        for (Map.Entry<String, ValueProvider> entry : dynamicProviders.entrySet()) {
            // 如果属于不覆盖类型
            if (forceFlush && data.containsKey(entry.getKey())) {
                continue;
            }

            // The provider is called on every enrich, so network, locale and session are read
            // fresh for each report.
            data.put(entry.getKey(), entry.getValue().get());
        }

        return data;
    }

    /**
     * Called from MonitorImpl.initDeviceIdAfterPermission; calling it again overwrites every
     * entry. Model and brand fall back to "unknown" when null. "runtime" has no underscore, so
     * callers may set it freely, but it is replaced unless forceFlush is true.
     */
    public void initFixedData() {
        this.fixedData.put(Monitor.KEY_APP_VER_NAME, NeteaseMusicUtils.getVersionName(AppContext.getContext()));
        this.fixedData.put(Monitor.KEY_APP_VER_CODE, VersionInfo.getVersionCode(AppContext.getContext()));
        this.fixedData.put(Monitor.KEY_APP_BUILD_NO, Config2.token);
        this.fixedData.put(Monitor.KEY_APP_CHANNEL, ChannelUtils.channelName);
        this.fixedData.put(Monitor.KEY_OS_NAME, "android");
        this.fixedData.put(Monitor.KEY_OS_VER, NeteaseMusicUtils.getOSVersion());
        this.fixedData.put(Monitor.KEY_DEV_ID, DeviceInfoUtils.getDeviceId2());
        this.fixedData.put(Monitor.KEY_DEV_MODEL, NeteaseMusicUtils.getDeviceModel() != null ? NeteaseMusicUtils.getDeviceModel() : "unknown");
        this.fixedData.put(Monitor.KEY_MOBILE_MODEL, NeteaseMusicUtils.getDeviceModel() != null ? NeteaseMusicUtils.getDeviceModel() : "unknown");
        this.fixedData.put(Monitor.KEY_MOBILE_BRAND, NeteaseMusicUtils.getDeviceBrand() != null ? NeteaseMusicUtils.getDeviceBrand() : "unknown");
        this.fixedData.put(Monitor.KEY_SCREEN_RES, ScreenResolution.getScreenResolution());
        this.fixedData.put(Monitor.KEY_RUNTIME, AbiKt.is64Bit() ? "64-bit" : "32-bit");
    }
}
