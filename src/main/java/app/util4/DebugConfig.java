package app.util4;

import app.domain.ServerHosts;

/**
 * Debug-environment defaults: the domain used until a remote config stores another one.
 */
public class DebugConfig {

    public static String defaultDomain = ServerHosts.INSTANCE.getIntlDomain();
}
