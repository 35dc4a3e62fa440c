/*
 * Holds the unicom proxy settings as mutable static fields that ProxyConfigLoader replaces when a
 * stored config parses, so these defaults stay in effect otherwise.
 */
package proxy.config;

import app.util4.PayloadEncryptor;

public final class MusicProxyConfig {
    /**
     * Decrypted once at class load from an embedded hex payload; ProxyConfigLoader.applyUnicomAuth
     * overwrites it when a stored value decrypts to non-null bytes.
     */
    public static String unicomAuth = new String(PayloadEncryptor.decrypt(PayloadEncryptor.hexToBytes("8A4563EB9A5AF60F1A63FC6716DB651D99DFF783B17837F8D28136F4D80CD9AAA25862A4E6739CDEE8508A3E9F6462F5"), "REPLACE_WITH_KEY"));

    public static final class PrimaryEndpoint {
        public static String httpHost = "primary.proxy.example";
        public static int httpPort = 8143;
        public static String tcpHost = "primary.proxy.example";
        public static int tcpPort = 8143;
    }

    public static final class ProxyList {
        public static String[] hosts = {"primary.proxy.example", "secondary.proxy.example"};
        /**
         * The ports are copied from PrimaryEndpoint when the class initializes, so later changes
         * to PrimaryEndpoint do not reach these arrays.
         */
        public static int[] ports = {PrimaryEndpoint.httpPort, PrimaryEndpoint.httpPort};
        public static String[] tcpHosts = {"primary.proxy.example", "secondary.proxy.example"};
        public static int[] tcpPorts = {PrimaryEndpoint.tcpPort, PrimaryEndpoint.tcpPort};
        /**
         * One counter per host entry; parseProxyConfig replaces it with a zeroed array the same
         * length as the new lists.
         */
        public static int[] failCounts = {0, 0};
    }
}
