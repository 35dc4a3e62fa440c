package app.util4;

import app.domain.DomainConfig;
import app.domain.ServerHosts;
import app2.HttpsSettings;
import network2.CharsetUtils;

/**
 * The API host settings of the request types: the host encrypted requests go to, and whether
 * requests use https and encryption. Release builds always do; debuggable builds follow the debug
 * switches (HttpsSettings, CharsetUtils).
 */
public class HostConfig {

    /**
     * The host of the API whose requests are encrypted.
     */
    public static final String API_HOST = ServerHosts.INSTANCE.getMainApiHost();

    /**
     * The host the app's API is called on now.
     */
    public static String getHost() {
        return DomainConfig.getInstance().getApiDomain();
    }

    public static boolean isEncryptEnabled() {
        return !AppUtils.isDebuggable() || CharsetUtils.isEncryptEnabled();
    }

    public static boolean isSecureEnabled() {
        return !AppUtils.isDebuggable() || HttpsSettings.isApiHttpsEnabled();
    }
}
