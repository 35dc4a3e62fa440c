/*
 * Decides whether host replacement applies, using a status map keyed by integers. The map starts
 * with keys 2, 3 and 4 at -1, is overlaid with a JSON map from preferences, and takes updates that
 * other processes broadcast. The holder class creates the singleton on first getInstance, and that
 * also registers the receiver. shouldReplaceHost combines a config switch, the network state,
 * ProxyConfigLoader's carrier check and an A/B test flag with the map.
 */
package proxy.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.netease.cloudmusic.abtest2.IABTestManager;
import com.netease.cloudmusic.appground.IAppGlobalEventManager;

import network2.NetworkConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.ServiceFacade;

import app.util4.SharedPreferenceProvider;

import app2.NetworkFacade;

import app.AppContext;

public class ReplaceHostStatusManager {
    /**
     * shouldReplaceHost treats a value of 0 as replaced; the -1 defaults count as not replaced.
     */
    private Map<Integer, Integer> statusMap;

    private static class InstanceHolder {
        private static ReplaceHostStatusManager instance = new ReplaceHostStatusManager();

        static ReplaceHostStatusManager getInstance() {
            return instance;
        }
    }

    public static ReplaceHostStatusManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private ReplaceHostStatusManager() {
        statusMap = new ConcurrentHashMap<>();
        // The defaults go in first so that the stored map overrides any key it holds, while keys
        // it lacks stay at -1.
        statusMap.put(2, -1);
        statusMap.put(4, -1);
        statusMap.put(3, -1);
        statusMap.putAll(loadStatusMap());
        // Only broadcasts from senders holding the named permission are delivered. A
        // SecurityException during registration is printed, and the manager then keeps only its
        // local map.
        try {
            AppContext.getInstance().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // ignore updates sent by this process
                    int senderProcess = intent.getIntExtra("process", 100);
                    if (senderProcess != AppContext.getInstance().getProcessType()) {
                        // Incoming entries overwrite matching keys and add new ones, and nothing
                        // is removed. A missing map is skipped.
                        HashMap<Integer, Integer> replaceStatusMap = (HashMap<Integer, Integer>) intent.getSerializableExtra("extraReplaceHostStatusMap");
                        if (replaceStatusMap != null) {
                            statusMap.putAll(replaceStatusMap);
                        }
                    }
                }
            }, new IntentFilter("com.netease.cloudmusic.action.UPDATE_DATA_PACKAGE_REPLACE_HOST_STATUS"),
                    "com.netease.cloudmusic.permission.DATA_PACKAGE", null);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when no A/B test service is available; otherwise it returns membership in the
     * test group, with false as the default.
     */
    static boolean isReplaceHostOnlyFreeFlow() {
        IABTestManager testManager = ServiceFacade.getService(IABTestManager.class);
        if (testManager != null) {
            return testManager.checkBelongGroupT("replaceHostOnlyFreeFlow", false);
        }
        return false;
    }

    private static boolean isWifiConnected() {
        // A network state of 1 is read as Wi-Fi connected.
        return ServiceFacade.getService((IAppGlobalEventManager.class)).getNetworkState() == 1;
    }

    private static boolean isUnicomOrTelecom() {
        int spType = ProxyConfigLoader.getSpTypeIfValid();
        return spType == 1 || spType == 0;
    }

    /**
     * Absent, empty or malformed stored data yields an empty map, so the constructor keeps its -1
     * defaults.
     */
    private Map<Integer, Integer> loadStatusMap() {
        Map<Integer, Integer> result = new HashMap<>();
        String data = SharedPreferenceProvider.getPreferencesWithMode(NetworkConfig.CONFIG_NAME, true)
                .getString("replaceHostStatusMap", null);
        if (!TextUtils.isEmpty(data)) {
            try {
                Map<Integer, Integer> map = JSON.parseObject(data, new TypeReference<HashMap<Integer, Integer>>() {
                });
                if (map != null) {
                    result.putAll(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns false unless replacement is enabled, Wi-Fi is connected and the carrier is not a
     * valid unicom or telecom package. Outside the free-flow test group it then returns true.
     * Inside the group it returns true when any of keys 2, 4 or 3 is not 0; for example, {2:0,
     * 3:0, 4:-1} gives true, and all three at 0 gives false.
     */
    public boolean shouldReplaceHost() {
        if (!NetworkFacade.getInstance().getConfig().isReplaceHostEnabled()) {
            return false;
        }
        if (!isWifiConnected()) {
            return false;
        }
        //非联通电信
        if (isUnicomOrTelecom()) {
            return false;
        }
        if (isReplaceHostOnlyFreeFlow()) {
            Integer replaced = 0;
            return !replaced.equals(statusMap.get(2))
                    || !replaced.equals(statusMap.get(4))
                    || !replaced.equals(statusMap.get(3));
        } else {
            return true;
        }
    }
}
