/*
 * Fallback host and port that ProxyConfigLoader overwrites from a stored 5G entry.
 */
package proxy.config;

public final class FallbackProxy {
    public static String fallbackHost = "fallback.proxy.example";
    public static int fallbackPort = 8089;
}
