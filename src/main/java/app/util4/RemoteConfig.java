/*
 * Maps a debug host and packet flags from the remote config value into default preferences, where
 * getDomain and isPacketEncryptionEnabled read them. In debuggable builds, the first getDomain
 * call triggers refreshConfig; other builds only read what is stored.
 */
package app.util4;

import app.Endpoints;

/**
 * 调试环境下的域名及抓包配置
 */
public class RemoteConfig {
    private String host;
    private String backupHost;
    private boolean packetEncryption;
    private boolean packetSniffer;

    /**
     * Set before parsing, so refreshConfig runs at most once per process even when parsing throws.
     */
    private static boolean initialized;
    private static String cachedBackupHost;

    public String getHost() {
        return host;
    }

    public String getBackupHost() {
        return backupHost;
    }

    public boolean isPacketEncryption() {
        return packetEncryption;
    }

    public boolean isPacketSniffer() {
        return packetSniffer;
    }

    public static String getDomain(){
        if (AppUtils.isDebuggable()) {
            refreshConfig();
        }
        return SharedPreferenceProvider.getDefaultPreferences().getString("domainChange", DebugConfig.defaultDomain);
    }

    public static void refreshConfig() {
        if (AppUtils.isDebuggable() && !initialized) {
            try {
                initialized = true;
                RemoteConfig config = JsonUtils.parseDecodedObject(RemoteConfig.class, Endpoints.remoteConfig);
                if (config != null) {
                    // After this the stored host is what getDomain returns; cachedBackupHost is
                    // kept only in memory.
                    SharedPreferenceProvider.getDefaultPreferences().edit()
                                            .putString("domainChange", config.getHost())
                                            .putBoolean("enablePacketEncryption", config.isPacketEncryption())
                                            .putBoolean("enablePacketSniffer", config.isPacketSniffer())
                                            .commit();
                    cachedBackupHost = config.getBackupHost();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    public static boolean isPacketEncryptionEnabled(){
        // When the key is unset, this is off in debuggable builds and on otherwise.
        return SharedPreferenceProvider.getDefaultPreferences().getBoolean("enablePacketEncryption", !AppUtils.isDebuggable());
    }
}
