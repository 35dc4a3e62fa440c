/*
 * Produces and persists a device identifier and reports the current network state. getDeviceId2
 * tries several sources in turn: the in-memory field, a cache shared with non-main processes, a
 * server-provided id, and an encrypted or legacy plain stored id. Only when none of these yields a
 * value does it build a new id from IMEI, Wi-Fi MAC, Android ID and part of a local id, and store
 * it encrypted in the default preferences. Each notification stage reaches listeners at most once,
 * guarded by bit flags in notifyStage. The network helpers all read the active NetworkInfo through
 * getActiveNetworkInfo2.
 */
package app.util4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.is.deviceid.NEDeviceID;

import app.AppContext;
import app.log2.DebugLog;
import app.permission2.FeatureSwitch;
import app.permission2.PermissionChecker2;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DeviceInfoUtils {

    /**
     * Copy-on-write, so notifyListeners iterates over a stable snapshot even if the list changes
     * during a callback.
     */
    private static final CopyOnWriteArrayList<DeviceIdListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Bit 0x1 records that stage one has fired and bit 0x2 that stage two has fired. Nothing here
     * clears these bits, so each stage notifies at most once per process.
     */
    private static final AtomicInteger notifyStage = new AtomicInteger(0);

    public interface DeviceIdListener {
        /**
         * 第一阶段回调，首次调用getDeviceId2时触发。
         */
        void onStageOne();

        /**
         * 第二阶段回调，新生成deviceId后触发。
         */
        void onStageTwo();
    }

    //内存中缓存的deviceId
    private static String deviceId;

    /**
     * The main process is taken to be the one whose name equals the application package name.
     */
    private static boolean isMainProcess() {
        String processName = AppUtils.getProcessName();
        return processName.equals(AppUtils.getAppPackageName());
    }

    /**
     * A blank Android ID becomes the literal "null", so the generated id still has four
     * tab-separated fields.
     */
    private static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (StringUtils.isBlank(androidId)) {
            androidId = "null";
        }
        return androidId;
    }

    /**
     * Synchronized on the class, so only one thread at a time resolves, generates or writes the
     * id. Listener callbacks fired from here also run while this lock is held.
     */
    public static synchronized String getDeviceId2() {
        // Only debuggable builds check the call timing and throw. When DeviceUtils.isAndroid10()
        // is true, the call must come after privacy acceptance. Otherwise it must come after the
        // permission flow is no longer pending.
        if (AppUtils.isDebuggable()) {
            if (DeviceUtils.isAndroid10()) {
                if (!FeatureSwitch.isPrivacyAccepted()) {
                    throw new SecurityException("请不要在隐私弹窗前调用本方法！");
                }
            } else if (PermissionChecker2.isPermissionFlowPending()) {
                throw new SecurityException("请不要在启动页权限获取流程前调用本方法！");
            }
        }

        // Runs on every call, including cached returns, but markStage notifies only the first
        // time.
        markStage(1);
        if (DeviceInfoUtils.deviceId != null) {
            return DeviceInfoUtils.deviceId;
        }

        boolean needVerify = false;

        // Non-main processes read the value that the main process wrote through cacheDeviceId. If
        // that cache is empty, they fall through to the normal lookup.
        if (!isMainProcess()) {
            String tmpDeviceId = SecretCodec.decrypt(SharedPreferenceProvider.getDefaultPreferences().getString("cachedDeviceId", ""));
            if (!TextUtils.isEmpty(tmpDeviceId)) {
                DeviceInfoUtils.deviceId = tmpDeviceId;
                return DeviceInfoUtils.deviceId;
            }
        }
        // 如果服务端指纹可用，直接返回
        String serverDeviceId = SecretCodec.decrypt(SharedPreferenceProvider.getDefaultPreferences().getString("serverDeviceId", ""));
        // A server-provided id takes priority over every locally stored or generated value, and it
        // is cached for the other processes.
        if (!TextUtils.isEmpty(serverDeviceId)) {
            DebugLog.logDebug("_get_deviceid_process", "使用服务端deviceid: " + serverDeviceId);
            DeviceInfoUtils.deviceId = serverDeviceId;
            cacheDeviceId(DeviceInfoUtils.deviceId);
            return DeviceInfoUtils.deviceId;
        } else if (isMainProcess()) {
            //判断指纹校验过期时间
            long lastVerifyTime = SharedPreferenceProvider.getDefaultPreferences().getLong("last_deviceId_verify_time", 0L);
            long now = System.currentTimeMillis();
            // Verification is due when the last check is more than 86,400,000 ms (24 hours) old,
            // or lies in the future after a clock change. A stored time of 0 makes the first run
            // verify. The new time is saved before verifying, so a check happens at most once a
            // day. This path is taken only in the main process, when no server id exists.
            if (lastVerifyTime > now || now - lastVerifyTime > 86400_000L) {
                needVerify = true;
                SharedPreferenceProvider.getDefaultPreferences().edit().putLong("last_deviceId_verify_time", now).apply();
            }
        }

        String deviceIdStr = SharedPreferenceProvider.getDefaultPreferences().getString("encrypt_deviceId", "");
        Context context = AppContext.getContext();

        // A stored id is accepted unless verification is due and the Android ID no longer matches.
        // In that case control falls through and a fresh id is generated.
        if (StringUtils.isNotBlank(deviceIdStr)) {
            deviceIdStr = SecretCodec.decrypt(deviceIdStr);
            if (!needVerify || isDeviceIdMatching(context, deviceIdStr)) {
                DeviceInfoUtils.deviceId = deviceIdStr;
                cacheDeviceId(DeviceInfoUtils.deviceId);
                return DeviceInfoUtils.deviceId;
            }
        } else {
            // Legacy plaintext key: its value is copied into the encrypted key before
            // verification. The plain key itself is left in place.
            deviceIdStr = SharedPreferenceProvider.getDefaultPreferences().getString("deviceId", "");
            if (StringUtils.isNotBlank(deviceIdStr)) {
                //原来保存是用非加密的方案，如果有deviceId，就将其用加密的方案存储
                SharedPreferenceProvider.getDefaultPreferences().edit().putString("encrypt_deviceId", SecretCodec.encrypt(deviceIdStr)).apply();
                if (!needVerify || isDeviceIdMatching(context, deviceIdStr)) {
                    DeviceInfoUtils.deviceId = deviceIdStr;
                    cacheDeviceId(DeviceInfoUtils.deviceId);
                    return DeviceInfoUtils.deviceId;
                }
            }
        }
        // The new id is four tab-separated fields, Base64-encoded without line breaks and then
        // URL-encoded. isDeviceIdMatching reverses these steps to read back the Android ID field.
        String idStr = getImei(context) + "\t" + getWifiMac(context) + "\t" + getAndroidId(context) + "\t" + getLocalDeviceIdPart(context);
        deviceIdStr = URLEncoder.encode(Base64.encodeToString(idStr.getBytes(), Base64.NO_WRAP));
        if (StringUtils.isNotBlank(deviceIdStr)) {
            SharedPreferenceProvider.getDefaultPreferences().edit().putString("encrypt_deviceId", SecretCodec.encrypt(deviceIdStr)).apply();
        }

        DeviceInfoUtils.deviceId = deviceIdStr;
        cacheDeviceId(DeviceInfoUtils.deviceId);
        // Stage two fires only on this path, meaning only when a new id was generated rather than
        // loaded.
        markStage(2);
        return DeviceInfoUtils.deviceId;
    }

    /**
     * 截取localId中的一段：长度超过24时取第8到24位，超过20时取前20位
     */
    private static String getLocalDeviceIdPart(Context context) {
        // The trimmed id is cut to a fixed length range. A blank id first becomes "null". A
        // 32-character id yields the 16 characters at indexes 8 to 23, a 22-character id yields
        // its first 20, and ids of 20 or fewer characters are kept whole.
        String localId = NEDeviceID.getLocalID(context);
        if (StringUtils.isBlank(localId)) {
            localId = "null";
        }
        localId = localId.trim();
        if (localId.length() > 24) {
            localId = localId.substring(8, 24);
        } else if (localId.length() > 20) {
            localId = localId.substring(0, 20);
        }
        return localId;
    }

    /**
     * 通过android.net.ConnectivityManager#getActiveNetworkInfo获取网络信息.
     *
     * @return 当前活动网络信息，获取失败时为null
     */
    public static NetworkInfo getActiveNetworkInfo2() {
        Context context = AppContext.getContext();
        NetworkInfo activeNetwork = null;
        // A NullPointerException is only printed, and the method returns null. Other exceptions
        // are rethrown in debuggable builds and reported otherwise, so in release builds callers
        // get null on any failure.
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager)
                            context.getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        } catch (NullPointerException ignore) {
            ignore.printStackTrace();
        } catch (Exception e) {
            if (AppUtils.isDebuggable()) {
                e.printStackTrace();
                throw e;
            } else {
                ErrorReporter.report(e);
            }
        }
        return activeNetwork;
    }

    /**
     * 获取手机当前连接网络的类型。
     *
     * @return 网络类型码，见{@link #getNetworkTypeCode(NetworkInfo)}
     */
    public static int getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo2();
        return getNetworkTypeCode(info);
    }

    /**
     * 网络类型码：0 未连接，1 移动网络，2 WiFi，3 蓝牙，4 其他
     */
    public static int getNetworkTypeCode(NetworkInfo info) {
        // A null or not-connected network gives 0. Otherwise Wi-Fi gives 2, mobile 1, Bluetooth 3,
        // and any other transport 4.
        int type = 0;
        if (info != null && info.isConnected()) {
            int nType = info.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                type = 2;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                type = 1;
            } else if (nType == ConnectivityManager.TYPE_BLUETOOTH) {
                type = 3;
            } else {
                type = 4;
            }
        }
        return type;
    }

    /**
     * 获取手机连接网络的类型名称。
     *
     * @return 联网类型名称
     */
    public static String getNetworkTypeName() {
        NetworkInfo info = getActiveNetworkInfo2();
        return getNetworkTypeName(info);
    }

    /**
     * Returns the string "null" when info is null, unavailable, or neither CONNECTED nor
     * CONNECTING. Unlike getNetworkTypeCode, a network that is still connecting counts here.
     */
    public static String getNetworkTypeName(NetworkInfo info) {
        String netType = "null";
        if (info == null) {
            return netType;
        }

        NetworkInfo.State state = info.getState();

        if (!info.isAvailable() || (state != NetworkInfo.State.CONNECTED && state != NetworkInfo.State.CONNECTING)) {
            return netType;
        }

        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = "wifi";
        } else {
            int type = info.getSubtype();
            switch (type) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    netType = "2g";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    netType = "3g";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netType = "4g";
                    break;
                default:
                    // For subtypes not listed above, NR gives "5g". A subtype name of TD-SCDMA,
                    // WCDMA or CDMA2000 (any case) gives "3g", and everything else, unknown
                    // subtypes included, gives "2g".
                    if (type == TelephonyManager.NETWORK_TYPE_NR) {
                        // Check to see if we're connected to the 5G / 5G UW network.
                        netType = "5g";
                    } else {
                        String subName = info.getSubtypeName();
                        if ("TD-SCDMA".equalsIgnoreCase(subName) || "WCDMA".equalsIgnoreCase(subName) || "CDMA2000".equalsIgnoreCase(subName)) {
                            netType = "3g";
                        } else {
                            netType = "2g";
                        }
                    }
                    break;
            }
        }
        return netType;
    }

    /**
     * IMEI lookup order is the encrypted preference, then the legacy plain preference (which is
     * migrated to encrypted), then the telephony service if the phone-state permission is granted.
     * The fallbacks "null" (no permission) and "" (SecurityException) are never stored, so later
     * calls try again.
     */
    public static String getImei(Context application) {
        String imei;
        String deviceIdStr = SharedPreferenceProvider.getDefaultPreferences().getString("encrypt_imei", "");
        if (StringUtils.isNotBlank(deviceIdStr)) {
            imei = SecretCodec.decrypt(deviceIdStr);
        } else {
            imei = SharedPreferenceProvider.getDefaultPreferences().getString("imei", "");
            if (StringUtils.isNotBlank(imei)) {
                SharedPreferenceProvider.getDefaultPreferences().edit().putString("encrypt_imei", SecretCodec.encrypt(imei)).apply();
            } else {
                if (PermissionChecker2.hasPhoneStatePermission(application)) {
                    try {
                        TelephonyManager tm =
                                (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
                        imei = tm.getDeviceId();
                        if (StringUtils.isNotBlank(imei)) {
                            SharedPreferenceProvider.getDefaultPreferences().edit().putString("encrypt_imei", SecretCodec.encrypt(imei)).apply();
                        }
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        imei = "";
                    }
                } else {
                    imei = "null";
                }
            }
        }
        return imei;
    }

    public static String getWifiMac(Context application) {
        // A blank result is replaced by a fixed placeholder address, so the id field is never
        // empty.
        String macAddress = NEDeviceID.getWifi(application);
        if (StringUtils.isBlank(macAddress)) {
            macAddress = "02:00:00:00:00:00";
        }
        return macAddress;
    }

    /**
     * Checks only the in-memory id and the two stored-id keys. The server id and the cross-process
     * cache are not consulted.
     */
    public static synchronized boolean hasStoredDeviceId() {
        if (deviceId != null) {
            return true;
        }

        return StringUtils.isNotBlank(SharedPreferenceProvider.getDefaultPreferences().getString("encrypt_deviceId", ""))
                || StringUtils.isNotBlank(SharedPreferenceProvider.getDefaultPreferences().getString("deviceId", ""));

    }

    /**
     * 判断当前是否已经连接移动数据。
     *
     * @return true，已经连接移动数据。false，未连接移动数据
     */
    public static boolean isMobileConnected() {
        NetworkInfo info = getActiveNetworkInfo2();
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 是否有网络连接
     *
     * @return 只有当当前网络类型码不为0（未连接）时才会返回true
     */
    public static boolean isNetworkConnected() {
        int type = getNetworkType();
        // True for any code from 1 to 4, that is whenever getNetworkType is not 0.
        return type == 2 || type == 1 || type == 3
                || type == 4;
    }

    /**
     * 判断当前手机是否有网络连接（按当前网络状态为准）
     *
     * @return：为true，当前有网络连接。为false，当前网络未连接
     */
    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo2();
        return info != null && info.isConnected();
    }

    /**
     * 判断当前手机是否已经连接WiFi。
     *
     * @return true，已经连接上WiFi。false，未连接WiFi
     */
    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetworkInfo2();
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Only stages 1 and 2 map to a bit; any other value returns without effect.
     */
    private static void markStage(int type) {
        //每个阶段对应一个标志位：阶段1为0x00000001，阶段2为0x00000002
        int mask;
        switch (type) {
            case 1:
                mask = 0x00000001;
                break;
            case 2:
                mask = 0x00000002;
                break;
            default:
                return;
        }
        AtomicInteger reference = DeviceInfoUtils.notifyStage;
        // Only the thread whose compareAndSet succeeds in setting the bit notifies listeners. If
        // the bit is already set, the call returns at once.
        int current = reference.get();
        if ((current & mask) != 0) {
            return;
        }
        int update = current | mask;
        if (reference.compareAndSet(current, update)) {
            notifyListeners(type);
        }
    }

    /**
     * An exception from one listener is logged and does not stop the remaining listeners from
     * being called.
     */
    private static void notifyListeners(int type) {
        CopyOnWriteArrayList<DeviceIdListener> snapshot = DeviceInfoUtils.listeners;
        if (snapshot.isEmpty()) return;
        for (DeviceIdListener l : snapshot) {
            try {
                if (type == 1) {
                    l.onStageOne();
                } else if (type == 2) {
                    l.onStageTwo();
                }
            } catch (Exception e) {
                DebugLog.logDebug("DeviceInfoUtils", "notifyListeners type=" + type + " failed: " + e.getMessage());
            }
        }
    }

    /**
     * Only the main process writes the shared cache; other processes only read it in getDeviceId2.
     */
    private static synchronized void cacheDeviceId(String deviceId) {
        if (isMainProcess()) {
            DebugLog.logDebug("_get_deviceid_process", "设置sp cache deviceid: " + deviceId + " processName: " + AppUtils.getProcessName());
            SharedPreferenceProvider.getDefaultPreferences().edit().putString("cachedDeviceId", SecretCodec.encrypt(deviceId)).apply();
        }
    }


    /**
     * Reverses the encoding used when generating the id, then compares its third field with the
     * current Android ID. It returns false only when there are exactly four fields and that field
     * differs. A decoding failure or any other field count counts as a match.
     */
    @SuppressLint({"MagicNumberError", "ForbidDeprecatedUsageError"})
    public static boolean isDeviceIdMatching(Context context, String deviceId) {
        try {
            String deDeviceId = URLDecoder.decode(deviceId);
            String[] deviceIds = new String(Base64.decode(deDeviceId, Base64.NO_WRAP)).split("\t");
            if (deviceIds.length == 4 && !deviceIds[2].equals(getAndroidId(context))) {
                //当前的androidId和本地存储的不一致，本地数据有问题
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
