/*
 * Holds the A/B experiment configs for one process. It loads them from a SharedPreferences cache
 * in init, refreshes them from the server through ConfigFetchTask, and keeps processes in step
 * with package-prefixed broadcasts tagged with the sender's process type. Reading an enabled
 * config through getConfig records its name and group as "checked" in one of two maps, normal or
 * "FH-". Each map is mirrored in a StringBuffer as "name_group" pairs and written under that map's
 * lock. A version change or a date change clears both maps. init must run first, and subclasses
 * supply parsing, group lookup and the network call.
 */
package com.netease.cloudmusic.abtest2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.network.DateChangeListener;
import app.util4.AppUtils;
import app.util4.StringUtils;
import com.netease.appcommon.RegisterReceiverUtils;
import com.netease.cloudmusic.appground.IAppGlobalEventManager;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.network.retrofit.ApiResult;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import prefs.ListenableSharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.AppContext;
import app.ServiceFacade;
import app.ThreadUtils;

import retrofit2.Call;

public abstract class AbstractABTestManager<T extends ABTestConfig> {

    protected Context context;

    /**
     * Comma-joined "name_group" text of experimentsChecked, rebuilt by serializeMap on each change
     * under that map's lock; init creates it.
     */
    protected StringBuffer experimentsBuffer;
    protected StringBuffer fhExperimentsBuffer;

    /**
     * Replaced as a whole on each fetch or update broadcast, and volatile so other threads see the
     * new map; after init it is never null.
     */
    protected volatile ConcurrentHashMap<String, T> configs;
    protected int processType;

    /**
     * Version passed to the previous requestConfigs call; zero means none has been seen yet, so
     * the first call never clears.
     */
    private long lastVersion;

    private final String cacheFileName = "AB_TEST_CONFIG_CACHE_FILE_NAME";
    private final String devUpdateAction = "ACTION_UPDATE_CONFIG_4_DEV";
    /**
     * Codes that getConfig accepts without a registration error; they are also the code list sent
     * in every fetch request.
     */
    private Set<String> registeredKeys = new HashSet<>();
    /**
     * First-party codes; getConfig prefixes these with "FH-" before looking them up.
     */
    private Set<String> registeredFhKeys = new HashSet<>();

    /**
     * Checked experiments mapped to their group; every write and buffer rebuild happens while
     * holding this map's own monitor.
     */
    private final ConcurrentHashMap<String, String> experimentsChecked = new ConcurrentHashMap<>();

    private final ConcurrentHashMap<String, String> fhExperimentsChecked = new ConcurrentHashMap<>();

    @NonNull
    protected abstract ConcurrentHashMap<String, T> parseConfigArray(JSONArray jsonArray) throws JSONException;

    @Nullable
    protected abstract String getGroup(String codeName);

    @NonNull
    protected abstract Call<ApiResult<JSONObject>> createConfigCall(String codeNames);

    /**
     * 阻塞调用
     */
    final void saveConfigCache(String jsonString) {
        // The key carries the package prefix so that loadCachedConfigs and hasCachedConfig read
        // the same entry.
        ListenableSharedPreferences.getPreferences(context, cacheFileName).edit().putString(getPackagePrefix() + "EXTRA_STRING_AB_EXPERIMENTS_CONFIG", jsonString).commit();
    }

    /**
     * Replaces this process's first-party checked set with the full set received from another
     * process.
     */
    private void updateCheckedFhExperiments(Bundle readBundle) {
        synchronized (fhExperimentsChecked) {
            fillExperimentsMap(fhExperimentsChecked, fhExperimentsBuffer, readBundle);
        }
    }

    /**
     * Clears the map first, so a null or empty bundle leaves it empty. Entries with an empty key
     * or group are dropped, and the buffer is then rebuilt from what remains. Callers hold the
     * map's lock.
     */
    private void fillExperimentsMap(Map<String, String> experimentsChecked, StringBuffer experimentsBuffer, Bundle readBundle) {
        experimentsChecked.clear();
        if (readBundle != null && !readBundle.isEmpty()) {
            for (String key : readBundle.keySet()) {
                String group = readBundle.getString(key);
                if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(group)) {
                    experimentsChecked.put(key, group);
                }
            }
        }
        serializeMap(experimentsChecked, experimentsBuffer);
    }

    private void updateCheckedExperiments(Bundle readBundle) {
        synchronized (experimentsChecked) {
            fillExperimentsMap(experimentsChecked, experimentsBuffer, readBundle);
        }
    }

    /**
     * 检出codeName和codeName中的groupName到{@link #experimentsChecked}
     *
     * @return true 表示有更新
     */
    private boolean putIfChanged(String codeName, String groupName) {
        // getGroup may return null; in that case nothing is recorded.
        if (codeName == null || groupName == null) {
            return false;
        }
        // This unlocked check avoids taking the lock in the common case where the same group is
        // already stored. putEntryIfChanged repeats the check under the lock, because another
        // thread may write in between.
        if (groupName.equals(experimentsChecked.get(codeName))) {
            return false;
        }
        synchronized (experimentsChecked) {
            return putEntryIfChanged(experimentsChecked, experimentsBuffer, codeName, groupName);
        }
    }

    /**
     * Returns true only when the group differs from the stored one. For example, stored "a" and
     * new "b" stores "b" and rebuilds the whole buffer.
     */
    private boolean putEntryIfChanged(Map<String, String> existed, StringBuffer buffer, String codeName, String groupName) {
        if (groupName.equals(existed.get(codeName))) {
            return false;
        }
        existed.put(codeName, groupName);
        serializeMap(existed, buffer);
        return true;
    }

    private boolean putFhIfChanged(String codeName, String groupName) {
        if (codeName == null || groupName == null) {
            return false;
        }
        if (groupName.equals(fhExperimentsChecked.get(codeName))) {
            return false;
        }
        synchronized (fhExperimentsChecked) {
            return putEntryIfChanged(fhExperimentsChecked, fhExperimentsBuffer, codeName, groupName);
        }
    }

    /**
     * Sends the whole checked map, not just the new entry, because receivers replace their copy
     * through fillExperimentsMap. fh is "FH-" or "" and tells the receiver which map to replace.
     * For an empty map the bundle is left out, so the receiver gets null and clears its map.
     */
    private void broadcastChecked(int processType, Map<String, String> fhExperimentsChecked, String fh) {
        Intent intent = new Intent(getPackagePrefix() + "ACTION_LIVE_EXPERIMENTS_CONFIG_CHECKED");
        intent.putExtra("EXTRA_INT_AB_EXPERIMENTS_CONFIG_PROCESS", processType);
        if (fhExperimentsChecked != null && !fhExperimentsChecked.isEmpty()) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : fhExperimentsChecked.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                bundle.putString(key, value);
            }
            intent.putExtra("EXTRA_STRING_AB_EXPERIMENTS_CONFIG_CHECKED_CONFIG", bundle);
        }
        intent.putExtra("EXTRA_STRING_AB_EXPERIMENTS_CONFIG_CHECKED_TYPE", fh);
        context.sendBroadcast(intent);
    }

    /**
     * Tells other processes to drop their checked sets; the sender has already cleared its own.
     */
    private void broadcastClear(int processType) {
        Intent intent = new Intent(getPackagePrefix() + "ACTION_LIVE_EXPERIMENTS_CONFIG_CLEAR");
        intent.putExtra("EXTRA_INT_AB_EXPERIMENTS_CONFIG_PROCESS", processType);
        context.sendBroadcast(intent);
    }

    /**
     * Carries the raw JSON array text of the configs, which other processes re-parse with
     * parseConfigs.
     */
    final void broadcastUpdate(int process, String response) {
        Intent intent = new Intent(getPackagePrefix() + "ACTION_LIVE_EXPERIMENTS_CONFIG_UPDATE");
        intent.putExtra("EXTRA_INT_AB_EXPERIMENTS_CONFIG_PROCESS", process);
        intent.putExtra("EXTRA_STRING_AB_EXPERIMENTS_CONFIG", response);
        context.sendBroadcast(intent);
    }

    /**
     * An unregistered code throws in debuggable builds so it surfaces during development; release
     * builds only log it to the statistic service, if that service exists.
     */
    private void checkRegistered(String codeName, Set<String> registeredKeys) {
        if (registeredKeys == null || !registeredKeys.contains(codeName)) {
            if (AppUtils.isDebuggable()) {
                throw new IllegalArgumentException(codeName + " can not be found in ABTestKeysUtil , you must add it to register first !");
            } else {
                IStatistic statisticService = ServiceFacade.getService(IStatistic.class);
                if (null != statisticService)
                    statisticService.logDevBI("ABCheckIfRegistered", "check", codeName + " can not be found in ABTestKeysUtil , you must add it to register first !");
            }
        }
    }

    /**
     * Each map and its buffer are cleared under that map's own lock, matching how they are
     * written.
     */
    private void clearAll() {
        synchronized (experimentsChecked) {
            experimentsChecked.clear();
            if (!TextUtils.isEmpty(experimentsBuffer))
                experimentsBuffer.delete(0, experimentsBuffer.length());
        }

        synchronized (fhExperimentsChecked) {
            fhExperimentsChecked.clear();
            if (!TextUtils.isEmpty(fhExperimentsBuffer))
                fhExperimentsBuffer.delete(0, fhExperimentsBuffer.length());
        }
    }

    /**
     * A missing cache entry reads as "", which parseConfigs turns into an empty map.
     */
    @NonNull
    private ConcurrentHashMap<String, T> loadCachedConfigs() {
        String jsonString = ListenableSharedPreferences.getPreferences(context, cacheFileName).getString(getPackagePrefix() + "EXTRA_STRING_AB_EXPERIMENTS_CONFIG", "");
        return parseConfigs(jsonString);
    }

    /**
     * 请求中台获取abtest配置
     */
    void requestConfigs(long version, JsiModulesHolder callback) {
        //如果version改变，则清除被check的实验
        if (version > 0 && lastVersion != 0 && lastVersion != version) {
            // A zero or negative version never clears. For example, lastVersion 3 followed by
            // version 4 clears the checked sets here and in other processes, while the first call
            // (lastVersion 0) only records the version.
            clearAll();
            broadcastClear(processType);
        }
        lastVersion = version;
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : registeredKeys) {
            stringBuilder.append(key);
            stringBuilder.append(",");
        }
        // Drops the trailing comma, e.g. "a,b," becomes "a,b". registerKeys must have added at
        // least one code first, otherwise substring(0, -1) throws.
        String codeNames = stringBuilder.substring(0, stringBuilder.length() - 1);
        // The request is built and sent on a worker thread.
        ThreadUtils.submitRunnable(new ConfigFetchTask(this, callback, codeNames));
    }

    /**
     * Reads the "data" array from a raw response body; an absent or empty array leaves the current
     * configs untouched. Otherwise the map is replaced first, then cached, broadcast to other
     * processes and passed to the callback. JSON errors are printed and swallowed.
     */
    void handleConfigResponse(String response, JsiModulesHolder callback) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray configs = jsonObject.optJSONArray("data");
            if (configs == null || configs.length() == 0) {
                return;
            }
            this.configs = parseConfigArray(configs);

            String data = configs.toString();

            saveConfigCache(data);
            broadcastUpdate(processType, data);
            if (!TextUtils.isEmpty(data) && callback != null) {
                callback.onConfigUpdate(configs);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works only in debuggable builds. It swaps one config locally under codeName and sends it to
     * other processes, which store it under config.abtestname, so the two should match.
     */
    public void updateConfigForDev(String codeName, T config) {
        if (!AppUtils.isDebuggable() || config == null) return;
        this.configs.put(codeName, config);
        Intent intent = new Intent(getPackagePrefix() + devUpdateAction);
        intent.putExtra("EXTRA_INT_AB_EXPERIMENTS_CONFIG_PROCESS", processType);
        intent.putExtra("config", config);
        context.sendBroadcast(intent);
    }

    /**
     * Adds to the existing sets, so repeated calls accumulate; neither list may be null.
     */
    void registerKeys(List<String> abTestCodes, List<String> fhABTestCodes) {
        this.registeredKeys.addAll(abTestCodes);
        this.registeredFhKeys.addAll(fhABTestCodes);
    }

    /**
     * A registered first-party code is looked up with the "FH-" prefix, e.g. "X" reads
     * configs["FH-X"]; other codes are checked against registeredKeys. Only an enabled config is
     * marked as checked, keyed by abtestname with the group from getGroup, and a broadcast goes
     * out only when that group changed. A disabled config is still returned.
     */
    T getConfig(String codeName) {
        if (codeName == null) return null;
        //如果是一方实验 则需要加上FH
        if (registeredFhKeys.contains(codeName) && !codeName.startsWith("FH-")) {
            codeName = "FH-" + codeName;
        } else {
            checkRegistered(codeName, registeredKeys);
        }
        if (!hasConfigs()) {
            return null;
        }
        boolean isFh = codeName.startsWith("FH-");
        T theConfig = configs.get(codeName);
        if (theConfig != null && theConfig.isEnable()) {
            if (isFh) {
                if (putFhIfChanged(theConfig.abtestname, getGroup(codeName))) {
                    broadcastChecked(processType, fhExperimentsChecked, "FH-");
                }
            } else {
                if (putIfChanged(theConfig.abtestname, getGroup(codeName))) {
                    broadcastChecked(processType, experimentsChecked, "");
                }
            }
        }
        return theConfig;
    }

    /**
     * Every broadcast action and the cache key start with the package name.
     */
    protected String getPackagePrefix() {
        return AppContext.getApplication().getPackageName();
    }

    @NonNull
    String getExperimentsString() {
        synchronized (experimentsChecked) {
            if (hasConfigs() && !TextUtils.isEmpty(experimentsBuffer)) {
                return experimentsBuffer.toString();
            }
        }
        return "";
    }

    /**
     * Must run before any other method, since it sets the context, both buffers and the initial
     * configs.
     */
    void init(Context context, int processType) {
        this.processType = processType;
        this.context = context;
        experimentsBuffer = new StringBuffer();
        fhExperimentsBuffer = new StringBuffer();

        // Starting from the cache lets reads work before the first fetch completes.
        configs = loadCachedConfigs();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getPackagePrefix() + "ACTION_LIVE_EXPERIMENTS_CONFIG_UPDATE");
        intentFilter.addAction(getPackagePrefix() + "ACTION_LIVE_EXPERIMENTS_CONFIG_CHECKED");
        intentFilter.addAction(getPackagePrefix() + "ACTION_LIVE_EXPERIMENTS_CONFIG_CLEAR");
        intentFilter.addAction(getPackagePrefix() + devUpdateAction);
        RegisterReceiverUtils.registerReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // A missing process extra defaults to 1. Broadcasts from this same process
                    // type are skipped, because the sender has already applied the change locally.
                    int processType = intent.getIntExtra("EXTRA_INT_AB_EXPERIMENTS_CONFIG_PROCESS", 1);
                    String action = intent.getAction();
                    if (AbstractABTestManager.this.processType != processType) {
                        if (TextUtils.equals(action, getPackagePrefix() + "ACTION_LIVE_EXPERIMENTS_CONFIG_UPDATE")) {
                            String json = intent.getStringExtra("EXTRA_STRING_AB_EXPERIMENTS_CONFIG");
                            // Bad or missing JSON yields an empty map rather than null.
                            configs = parseConfigs(json);
                        } else if (TextUtils.equals(action, getPackagePrefix() + "ACTION_LIVE_EXPERIMENTS_CONFIG_CHECKED")) {
                            Bundle fhExperimentsChecked = intent.getBundleExtra("EXTRA_STRING_AB_EXPERIMENTS_CONFIG_CHECKED_CONFIG");
                            String type = intent.getStringExtra("EXTRA_STRING_AB_EXPERIMENTS_CONFIG_CHECKED_TYPE");
                            if (TextUtils.equals(type, "FH-")) {
                                updateCheckedFhExperiments(fhExperimentsChecked);
                            } else {
                                // A missing type extra falls through here and updates the normal
                                // set.
                                updateCheckedExperiments(fhExperimentsChecked);
                            }
                        } else if (TextUtils.equals(action, getPackagePrefix() + devUpdateAction)) {
                            //Debug调试专用
                            T config = intent.getParcelableExtra("config");
                            configs.put(config.abtestname, config);
                        } else if (TextUtils.equals(action, getPackagePrefix() + "ACTION_LIVE_EXPERIMENTS_CONFIG_CLEAR")) {
                            clearAll();
                        }
                    }
                } catch (Exception e) {
                    // Any failure, such as a missing config extra, is printed and dropped so the
                    // receiver never throws.
                    e.printStackTrace();
                }
            }
        }, intentFilter);

        ServiceFacade.getService(IAppGlobalEventManager.class).addDateListener(new DateChangeListener() {
            @Override
            public void onDateChanged() {
                // On a date change the checked sets are cleared here and then in other processes.
                clearAll();
                broadcastClear(AbstractABTestManager.this.processType);
            }
        });
    }

    boolean hasConfigs() {
        return configs != null && !configs.isEmpty();
    }

    boolean hasCachedConfig() {
        // Uses a null default, so an entry that was ever written, even as empty text, counts as
        // cached.
        final String jsonString = ListenableSharedPreferences.getPreferences(context, cacheFileName).getString(getPackagePrefix() + "EXTRA_STRING_AB_EXPERIMENTS_CONFIG", null);
        return jsonString != null;
    }

    /**
     * Records a code without returning its config. Unlike getConfig, the given code itself is the
     * key and no registration check or "FH-" prefixing is done, so first-party codes must already
     * carry "FH-".
     */
    void reportExperiment(String codeName) {
        if (!hasConfigs() || codeName == null) {
            return;
        }
        boolean isFh = codeName.startsWith("FH-");
        if (isFh ? putFhIfChanged(codeName, getGroup(codeName)) : putIfChanged(codeName, getGroup(codeName))) {
            broadcastChecked(processType, isFh ? fhExperimentsChecked : experimentsChecked, isFh ? "FH-" : "");
        }
    }

    @NonNull
    ConcurrentHashMap<String, T> toConfigMap(List<T> configList) {
        ConcurrentHashMap<String, T> configMap = new ConcurrentHashMap<>();
        if (configList == null || configList.isEmpty()) {
            return configMap;
        }
        for (T config : configList) {
            if (config != null && !TextUtils.isEmpty(config.abtestname)) {
                configMap.put(config.abtestname, config);
            }
        }
        return configMap;
    }

    @NonNull
    protected final ConcurrentHashMap<String, T> parseConfigs(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return new ConcurrentHashMap<>();
        }
        try {
            JSONArray jsonObject = new JSONArray(jsonString);
            return parseConfigArray(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ConcurrentHashMap<>();
        }
    }

    /**
     * 将map以字符串的形式放入buffer
     */
    protected void serializeMap(Map<String, String> toSerialize, StringBuffer strBuffer) {
        if (strBuffer.length() > 0) {
            strBuffer.delete(0, strBuffer.length());
        }
        if (toSerialize.isEmpty()) {
            return;
        }
        int count = 0;
        int size = toSerialize.size();
        for (Map.Entry<String, String> entry : toSerialize.entrySet()) {
            strBuffer.append(entry.getKey());
            strBuffer.append('_');
            strBuffer.append(entry.getValue());
            if (++count < size) {
                strBuffer.append(',');
            }
        }
    }
}
