/*
 * Reads carrier proxy settings from the "operator_free2" preferences the first time the class is
 * used, and publishes them into the static fields of MusicProxyConfig, FallbackProxy and
 * ProxyEndpoints. The static initializer first decrypts and parses the stored unicom and telecom
 * proxy strings, then applies the stored unicom auth, then loads the operator info JSON into the
 * shared OperatorInfo. Every query about the carrier or package status locks that OperatorInfo.
 * Parse errors are printed and end that parse, and fields assigned before the error keep their new
 * values.
 */
package proxy.config;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util4.DeviceInfoUtils;
import app.util4.PayloadEncryptor;
import prefs.ListenableSharedPreferences;
import app.AppContext;

public class ProxyConfigLoader {
    /**
     * Starts with spType -1 and status 0. Status 0 is not one of the valid values 2, 11 and 12, so
     * carrier queries return -1 until loadOperatorInfo fills the instance, unless a debug test
     * type forces status 12.
     */
    private static final OperatorInfo operatorInfo = new OperatorInfo(-1, 0);
    public static boolean available = true;

    private static final ArrayList<Object> pendingItems = new ArrayList<>();

    public static Handler handler;

    private static final String[] bypassHosts = {"api.weibo.com", "api.douban.com", "www.douban.com",
            "api.weixin.qq.com", "chatlbs.netease.im", "tanx.com", "admaster.com.cn", "miaozhen.com",
            "doubleclick.net", "amap.com", "xiaomi.net", "mi-idc.com", "mmstat.com", "giccoo.com", "alicdn.com",
            "127.0.0.1", "localhost"};

    static {
        // 1: unicom, 0: telecom
        for (int spType : new int[]{1, 0}) {
            // A carrier's string is parsed only when it is non-empty. The 5G string is passed for
            // both carriers, but parseProxyConfig reads it only for code 1.
            String operateProxy = getOperatorProxy(spType);
            if (!TextUtils.isEmpty(operateProxy)) {
                parseProxyConfig(spType, operateProxy, getUnicom5gProxy());
            }
        }
        // Runs after the proxy parse and replaces the auth that MusicProxyConfig decrypted in its
        // own initializer, but only when the stored value decrypts to bytes.
        String unicomAuth = getUnicomAuth();
        if (!TextUtils.isEmpty(unicomAuth)) {
            applyUnicomAuth(unicomAuth);
        }
        loadOperatorInfo();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                boolean isAvailable = available;
            }
        };
    }

    public static String getUnicom5gProxy() {
        return getPrefs().getString("unicom_5G_proxy", "");
    }

    public static String getUnicomAuth() {
        return getPrefs().getString("unicom_auth", "");
    }

    /**
     * Returns -1 outside the main process without touching operatorInfo. In the main process, the
     * nested lock on the same monitor is reentrant.
     */
    public static int getCurrentSpType() {
        if (AppContext.getInstance().isMainProcess()) {
            synchronized (operatorInfo) {
                return getSpTypeIfValid();
            }
        }
        return -1;
    }

    /**
     * Gives -1 when status is not 2, 11 or 12, and otherwise the stored spType or the debug
     * override. Both reads happen under one lock, so they see the same state.
     */
    public static int getSpTypeIfValid() {
        synchronized (operatorInfo) {
            if (!isValidPackageType()) {
                return -1;
            }
            return operatorInfo.getSpType();
        }
    }

    public static int getStatus() {
        synchronized (operatorInfo) {
            return operatorInfo.getStatus();
        }
    }

    /**
     * Only codes 1 and 0 have a preferences key. Any other code yields an empty string, which
     * callers treat as nothing to parse.
     */
    public static String getOperatorProxy(int operatorCode) {
        if (operatorCode == 1) {
            return getPrefs().getString("unicom_proxy", "");
        }
        if (operatorCode == 0) {
            return getPrefs().getString("telecom_proxy", "");
        }
        return "";
    }

    private static SharedPreferences getPrefs() {
        return ListenableSharedPreferences.getPreferences(AppContext.getInstance(), "operator_free2");
    }

    /**
     * The default of -1 means no override, and OperatorInfo checks for that value only in
     * debuggable builds.
     */
    public static int getTestDataPackageType() {
        return getPrefs().getInt("test_data_package_type", -1);
    }

    public static boolean isValidPackageType() {
        synchronized (operatorInfo) {
            int currentPackage = operatorInfo.getStatus();
            return currentPackage == 2 || currentPackage == 11 || currentPackage == 12;
        }
    }

    /**
     * Accepts codes 0 through 4. The -1 returned for an invalid status, or from a non-main
     * process, counts as unknown.
     */
    public static boolean isSpTypeKnown() {
        int currentSpType = getCurrentSpType();
        return currentSpType == 1
                || currentSpType == 0
                || currentSpType == 3
                || currentSpType == 4
                || currentSpType == 2;
    }

    public static boolean isTelecomSpType() {
        return getCurrentSpType() == 0;
    }

    private static void loadOperatorInfo() {
        SharedPreferences prefs = getPrefs();
        String userInfoMD5 = "1";
        String operatorAndStatus = prefs.getString(userInfoMD5, "");
        if (!TextUtils.isEmpty(operatorAndStatus)) {
            try {
                JSONObject o = new JSONObject(operatorAndStatus);
                synchronized (operatorInfo) {
                    // A spType that is absent or explicitly null defaults to 1, while status and
                    // expireTime are required. Setters run in order, so if status is missing,
                    // spType is already updated when the exception is printed and status keeps its
                    // old value.
                    operatorInfo.setSpType(o.isNull("spType") ? 1 : o.getInt("spType"));
                    operatorInfo.setStatus(o.getInt("status"));
                    operatorInfo.setExpireTime(o.getLong("expireTime"));
                    operatorInfo.setCellphone(o.isNull("cellphone") ? null : o.getString("cellphone"));
                    operatorInfo.setPackageName(o.isNull("packageName") ? null : o.getString("packageName"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes hex text. The decrypted bytes become MusicProxyConfig.unicomAuth in the platform
     * default charset, and a null result leaves the old value.
     */
    public static void applyUnicomAuth(@NonNull String encoded) {
        byte[] data = PayloadEncryptor.hexToBytes(encoded);
        byte[] bytes = PayloadEncryptor.decrypt(data, "REPLACE_WITH_KEY");
        if (bytes != null) {
            MusicProxyConfig.unicomAuth = new String(bytes);
        }
    }

    /**
     * Hex-decodes, decrypts and parses the JSON. Code 1 fills the unicom fields, code 0 fills
     * ProxyEndpoints, and any other code parses but changes nothing. Empty input or a null
     * decryption returns early.
     */
    public static void parseProxyConfig(int code, String raw, String unicom5gProxy) {
        if (TextUtils.isEmpty(raw)) {
            return;
        }
        byte[] data = PayloadEncryptor.hexToBytes(raw);
        byte[] bytes = PayloadEncryptor.decrypt(data, "REPLACE_WITH_KEY");
        if (bytes == null)
            return;
        try {
            JSONObject root = new JSONObject(new String(bytes));
            if (code == 1) {
                // After decryption the 5G entry is "host:port", and with fewer than two parts the
                // fallback is left as it was. For example, "h:81" sets fallbackHost to h and
                // fallbackPort to 81.
                if (!TextUtils.isEmpty(unicom5gProxy)) {
                    byte[] decrypt5g = PayloadEncryptor.hexToBytes(unicom5gProxy);
                    byte[] decode5g = PayloadEncryptor.decrypt(decrypt5g, "REPLACE_WITH_KEY");
                    String[] parts5g = new String(decode5g).split(":");
                    if (parts5g.length > 1) {
                        FallbackProxy.fallbackHost = parts5g[0];
                        FallbackProxy.fallbackPort = Integer.parseInt(parts5g[1]);
                    }
                }
                // Each "net" entry needs "http" and "tcp" values in "host:port" form. A value
                // without a port throws inside the loop, which skips every assignment below and
                // keeps the previous lists.
                JSONArray netArray = root.getJSONArray("net");
                int count = netArray.length();
                String[] httpHosts = new String[count];
                int[] httpPorts = new int[count];
                String[] tcpHosts = new String[count];
                int[] tcpPorts = new int[count];
                for (int j = 0; j < count; j++) {
                    JSONObject entry = netArray.getJSONObject(j);
                    String[] httpParts = entry.getString("http").split(":");
                    httpHosts[j] = httpParts[0];
                    httpPorts[j] = Integer.parseInt(httpParts[1]);
                    String[] tcpParts = entry.getString("tcp").split(":");
                    tcpHosts[j] = tcpParts[0];
                    tcpPorts[j] = Integer.parseInt(tcpParts[1]);
                }

                // Entry 0 becomes the primary endpoint. An empty "net" array throws here, so the
                // lists are replaced only when they hold at least one entry.
                MusicProxyConfig.PrimaryEndpoint.httpHost = httpHosts[0];
                MusicProxyConfig.PrimaryEndpoint.httpPort = httpPorts[0];
                MusicProxyConfig.PrimaryEndpoint.tcpHost = tcpHosts[0];
                MusicProxyConfig.PrimaryEndpoint.tcpPort = tcpPorts[0];
                MusicProxyConfig.ProxyList.hosts = httpHosts;
                MusicProxyConfig.ProxyList.ports = httpPorts;
                MusicProxyConfig.ProxyList.tcpHosts = tcpHosts;
                MusicProxyConfig.ProxyList.tcpPorts = tcpPorts;
                // Fresh counters keep failCounts aligned with the new host arrays; for example,
                // three entries give {0, 0, 0}.
                MusicProxyConfig.ProxyList.failCounts = new int[count];
            } else if (code == 0) {
                // "http-2" and "https" are read independently with optString, so a missing or
                // empty key keeps that endpoint's current host and port.
                JSONObject netObj = root.getJSONObject("net");
                String httpCfg = netObj.optString("http-2");
                if (!TextUtils.isEmpty(httpCfg)) {
                    String[] hp = httpCfg.split(":");
                    ProxyEndpoints.httpHost = hp[0];
                    ProxyEndpoints.httpPort = Integer.parseInt(hp[1]);
                }
                String httpsCfg = netObj.optString("https");
                if (!TextUtils.isEmpty(httpsCfg)) {
                    String[] hsp = httpsCfg.split(":");
                    ProxyEndpoints.httpsHost = hsp[0];
                    ProxyEndpoints.httpsPort = Integer.parseInt(hsp[1]);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
