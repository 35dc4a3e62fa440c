/*
 * Builds the shared fields attached to APM log reports. populateDefaults stores fixed app and
 * device values once, and providers supply the user id and anonymous id on each call. fillParams
 * merges both into a caller's map, then adds page tracking values read from APM preferences.
 * populateDefaults must run before fillParams for the stored values to appear; otherwise only
 * provider and page fields are added.
 */
package app.tracking2;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.core.ISession;
import com.netease.cloudmusic.core.apm.APMTrackerImpl;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.AppContext;
import app.Config2;
import app.ServiceFacade;
import anonymous.AnonymousIds;

import apm.ApmHelper;

import app.util4.CacheStore;
import app.util4.ChannelUtils;
import app.util4.DeviceInfoUtils;
import app.util4.VersionInfo;

/**
 * APM公共参数处理器
 * 
 * 负责管理所有APM日志上报的公共参数
 */
public class ApmCommonParams {
    
    // 公共参数存储
    private final Map<String, Object> params = new HashMap<>();
    
    // 参数提供器
    private final Map<String, ValueProvider> providers = new HashMap<>();
    
    /**
     * 参数值提供器接口
     */
    interface ValueProvider<T> {
        /**
         * Called on every fillParams where the key is still absent, so each value is read fresh on
         * each call and not cached.
         */
        T provide();
    }
    
    public ApmCommonParams() {
        registerProviders();
    }
    
    /**
     * 注册参数提供器
     */
    private void registerProviders() {
        // 用户ID提供器
        providers.put("_userId", new ValueProvider<Object>() {
            @Override
            public Object provide() {
                ISession session = ServiceFacade.getService(ISession.class);
                // Falls back to Integer 0 when no session service is found, so this value may be a
                // String or an Integer.
                return session != null ? session.getStrUserId() : Integer.valueOf(0);
            }
        });
        
        // 匿名ID提供器
        providers.put("_anonymous", new ValueProvider<Object>() {
            @Override
            public Object provide() {
                return AnonymousIds.getAnonymousId();
            }
        });
    }
    
    /**
     * 填充公共参数到目标Map
     * 
     * @param target 目标参数Map
     * @return 填充后的参数Map
     */
    @NonNull
    public Map<String, Object> fillParams(@NonNull Map<String, Object> target) {
        // 1. 已存储的公共参数
        target.putAll(params);
        
        // 2. 各种提供器
        for (Map.Entry<String, ValueProvider> kv : providers.entrySet()) {
            // putAll above has already overwritten any caller value for a stored key; a provider
            // runs only for a key that is still absent.
            if (!target.containsKey(kv.getKey())) {
                target.put(kv.getKey(), kv.getValue().provide());
            }
        }
        
        // 3. 页面追踪信息
        String pageOid = ApmHelper.INSTANCE.getPreferences().getString("apm_current_oid", "");
        // Both values default to an empty string when the preferences hold nothing.
        String pageSpm = ApmHelper.INSTANCE.getPreferences().getString("apm_current_spm", "");
        // A pageOid from the caller is kept and reused in searchTags, but pageSpm is always
        // overwritten with the stored value.
        if (!target.containsKey("pageOid")) {
            target.put("pageOid", pageOid);
        } else {
            // The cast throws ClassCastException if the caller put a non-String pageOid.
            pageOid = (String) target.get("pageOid");
        }
        target.put("pageSpm", pageSpm);

        JSONObject json = new JSONObject();
        try {
            json.put("pageOid", pageOid);
            json.put("pageSpm", pageSpm);
            // With no page in target, get returns null and JSONObject.put drops the key. For
            // example, pageOid "a" and pageSpm "b" with no page give a searchTags string holding
            // only those two fields.
            json.put("page", target.get("page"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        target.put("searchTags", json.toString());
        
        // Returns the same map that was passed in, changed in place.
        return target;
    }
    
    /**
     * 设置默认公共参数
     */
    public void populateDefaults() {
        // 应用版本信息
        params.put("appVersion", VersionInfo.getFullVersion(AppContext.getApplication()));
        params.put("_appVerCode", VersionInfo.getVersionCode(AppContext.getApplication()));
        params.put("buildver", Config2.token);
        
        // 渠道信息
        params.put("_appChannel", ChannelUtils.channelName);
        
        // 系统信息
        params.put("_osName", "android");
        params.put("_osVer", NeteaseMusicUtils.getOSVersion());
        
        // 设备信息
        params.put("_devId", DeviceInfoUtils.getDeviceId2());
        // "unknown" replaces a null model or brand; the model is read again for each of the two
        // keys that use it.
        params.put("_model", NeteaseMusicUtils.getDeviceModel() != null ? NeteaseMusicUtils.getDeviceModel() : "unknown");
        params.put("_brand", NeteaseMusicUtils.getDeviceBrand() != null ? NeteaseMusicUtils.getDeviceBrand() : "unknown");
        params.put("_devModel", NeteaseMusicUtils.getDeviceModel() != null ? NeteaseMusicUtils.getDeviceModel() : "unknown");
        
        // 其他信息
        params.put("rooted", CacheStore.isRooted() ? "Yes" : "No");
        params.put("osVersion", NeteaseMusicUtils.getOSVersion());
        params.put("mspm", "NativeApplication");
        
        // 日志版本
        params.put("log_version", APMTrackerImpl.INSTANCE.getApmConfig().getVersion());
    }
}
