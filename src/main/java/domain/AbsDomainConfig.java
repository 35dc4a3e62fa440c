/*
 * Holds the host names the app talks to and builds request URLs from them as scheme, domain,
 * "/api/" or "/eapi/", then path. The constructor calls the abstract initDomains, so a subclass
 * fills the protected domain fields while this constructor runs, before the subclass's own field
 * initializers. Most URL getters pass the built URL to onUrlGenerated, but getApiUrl does not. The
 * release, root and access domains and the debug flag come from subclasses.
 */
package domain;

import android.text.TextUtils;

import app2.HttpsSettings;

import app.util4.AppUtils;

/**
 * The abstract class of the domain manager.
 * 域名配置信息抽象类
 */
public abstract class AbsDomainConfig {

    protected String apiDomain;

    protected String appDomain;

    protected String rootDomain;

    protected String lookDomain;

    protected String lookApiDomain;

    protected String biLogApiDomain;
    protected String biEncryptLogApiDomain;
    protected String apmLogApiDomain;

    /**
     * These field initializers run before this class's constructor body, so the defaults are
     * already set when initDomains runs.
     */
    protected String defaultLookDomain = "look.service.example";
    protected String defaultPlayDomain = "iplay.service.example";
    protected String defaultApiDomain = "api2.service.example";

    /**
     * The subclass's own fields still hold their default values here, because they are only
     * initialized after this constructor returns.
     */
    protected AbsDomainConfig() {
        initDomains();
    }

    public abstract String getAccessDomain();

    /**
     * get API Path
     */
    private String selectApiPath(boolean useEncrypt) {
        return useEncrypt ? "/eapi/" : "/api/";
    }


    private String buildScheme(boolean https)  {
       return (https ? "https" : "http") + "://";
    }

    protected String buildUrl(boolean https, String domain, boolean useEncrypt, String path) {
        return buildScheme(https) + domain + selectApiPath(useEncrypt) + path;
    }

    /**
     * 获取 主站点API 域名
     */
    public String getApiDomain() {
        return apiDomain;
    }

    /**
     * 获取 主站点API 完整的Url
     */
    public String getApiUrl() {
        String apiUrl = buildUrl(AppUtils.isDebuggable() ? HttpsSettings.isApiHttpsEnabled() : true,
                apiDomain,
                false,
                "");

        return apiUrl;
    }

    /** 获取APP API 网络接口URL
     *  */
    public String getAppUrl(boolean https, boolean useEncrypt, String path) {
        // Goes through getApiDomain, so a subclass override of that getter changes this URL.
        final String apiUrl = buildUrl(https, getApiDomain(),useEncrypt, path);
        onUrlGenerated(apiUrl);

        return apiUrl;
    }

    public String getAppDomain() {
        return appDomain;
    }


    public String getBiLogApiUrl(boolean https, boolean useEncrypt, String path) {
        // A stand-in API host on this machine (app.api.host) speaks plain http.
        String biLogApiUrl = buildUrl(https && !app.domain.ServerHosts.INSTANCE.isApiHostOverridden(),
                getBiLogApiDomain(),
                useEncrypt,
                path);
        onUrlGenerated(biLogApiUrl);
        return biLogApiUrl;
    }

    public String getBiEncryptLogApiUrl(boolean https, boolean useEncrypt, String path) {
        // Same scheme rule as getBiLogApiUrl: https only when the caller asks for it and the API
        // host override is off.
        String biLogApiUrl = buildUrl(https && !app.domain.ServerHosts.INSTANCE.isApiHostOverridden(),
                getBiEncryptLogApiDomain(),
                useEncrypt,
                path);
        onUrlGenerated(biLogApiUrl);
        return biLogApiUrl;
    }

    public String getBiEncryptLogApiDomain() {
        return biEncryptLogApiDomain;
    }

    public String getBiLogApiDomain() {
        return biLogApiDomain;
    }

    public abstract String getRootDomain();

    public String getDefaultPlayDomain() {
        return defaultPlayDomain;
    }


    public String getLookApiDomain() {
        return lookApiDomain;
    }

    /**
     * 获取 Look API 的 Url地址
     */
    public String getLookApiUrl(boolean https, boolean useEncrypt, String path) {
        // Reads the lookApiDomain field directly, so an override of getLookApiDomain does not
        // affect this URL.
        final String lookApiUrl = buildUrl(https, lookApiDomain, useEncrypt, path);
        onUrlGenerated(lookApiUrl);

        return lookApiUrl;
    }

    public String getLookDomain() {
        return lookDomain;
    }

    public String getDefaultLookDomain() {
        return defaultLookDomain;
    }

    public abstract String getReleaseDomain();

    public abstract void initDomains();

    public abstract boolean isDebugMode();

    @Override
    public String toString () {
        StringBuilder sb = new StringBuilder();
        // Includes getReleaseDomain from the subclass along with every domain field, even those
        // that are null.
        sb
        .append("AbsDomainConfig{")
        .append("\nmReleaseDomain='").append(getReleaseDomain())
        .append("\nmAppDomain='").append(appDomain)
        .append("\nmRootDomain='").append(rootDomain)
        .append("\nmAPIDomain='").append(apiDomain)
        .append("\nmLookDomain='").append(lookDomain)
        .append("\nmLookAPIDomain='").append(lookApiDomain)
        .append("\nmBILogApiDomain='").append(biLogApiDomain)
        .append("\nmBIEncryptLogApiDomain='").append(biEncryptLogApiDomain)
        .append("\nmAPMLogApiDomain='").append(apmLogApiDomain)
        .append("\n}")
        ;

        return sb.toString();
    }

    /**
     *
     * 是否为 APP 域名或 API 域名
     * */
    public boolean isKnownDomain(String domain) {
        // Null or empty input returns false. Otherwise appDomain and apiDomain must be non-null
        // after initDomains, and the match ignores case.
        if (TextUtils.isEmpty(domain)) {
            return false;
        }

        boolean result =
                appDomain.equalsIgnoreCase(domain) ||
                        apiDomain.equalsIgnoreCase(domain);

        return result;
    }

    public boolean matchesRootDomain(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        // Plain suffix check, case-sensitive, against the subclass's root domain: "a.root.example"
        // matches "root.example".
        boolean r = domain.endsWith(getRootDomain());

        return r;
    }

    /**
     * called with every generated url
     */
    protected abstract void onUrlGenerated(String url);


}
