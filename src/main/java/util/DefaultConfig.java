package util;

import app.domain.ServerHosts;

/**
 * Constants of the download requests.
 */
public class DefaultConfig {
    /**
     * The Referer CDN downloads send: the app's main site.
     */
    public static final String REFERER = "https://" + ServerHosts.INSTANCE.getMainDomain() + "/";
}
