/*
 * Holds the app's network domain settings as a single instance. initDomains reads hosts from
 * ServerHosts into the inherited domain fields, chooses where log and APM uploads go, logs the
 * result and then tells the registered listener. The other getters derive the root and access
 * domains from the app domain or return fixed values.
 */
package app.domain;

import android.util.Log;

import app2.HttpsSettings;

import app.util4.AppUtils;

import domain.AbsDomainConfig;

public class DomainConfig extends AbsDomainConfig {

    /**
     * Static, and switched to the API domain in debuggable builds each time initDomains runs.
     */
    private static String biDomain = "api.prod.example";
    private static String apmDomain = "apm.prod.example";

    private static DomainConfig instance = new DomainConfig();
    /**
     * Only one listener is held; setListener replaces the previous one, and null stops
     * notifications.
     */
    private DomainListener mListener;
    private String h5Domain="h5.prod.example";
    private DomainConfig() {

    }

    public interface DomainListener {
        void onConfigChanged(DomainConfig domainConfig);
    }

    private void notifyListener() {
        if (mListener != null) {
            mListener.onConfigChanged(this);
        }
    }

    public static DomainConfig getInstance() {
        return instance;
    }

    public String getApiDomain2() {
        return getRootDomain();
    }

    public boolean isCustomDomain() {
        return false;
    }

    public void setListener(DomainListener listener) {
        mListener = listener;
    }

    @Override
    public String getReleaseDomain() {
        return "prod.example";
    }

    @Override
    public String getRootDomain() {
        String appDomain = getAppDomain();
        // Only an app domain equal to the release domain yields the release root; any other value,
        // including null, yields the staging root.
        return !"prod.example".equals(appDomain) ? "staging.example" : "prod.example";
    }

    @Override
    public String getAccessDomain() {
        return "staging.example";
    }

    @Override
    public void initDomains() {
        Log.d("CMDomainConfig", "BI_LOG_ONLINE_DOMAIN：" + biDomain);
        Log.d("CMDomainConfig", "APM_LOG_ONLINE_DOMAIN：" + apmDomain);
        appDomain = ServerHosts.INSTANCE.getIntlDomain();
        apiDomain = ServerHosts.INSTANCE.getApiHost();

        lookDomain = ServerHosts.INSTANCE.getMainDomain();
        lookApiDomain = ServerHosts.INSTANCE.getMainApiHost();

        Log.d("CMDomainConfig", "domain = " + appDomain + ", api = " + apiDomain);
        if (isDebugMode()) {
            biEncryptLogApiDomain = apiDomain;
            // An API host given through the app.api.host property is a server on this machine,
            // which is spoken to in plain http.
            HttpsSettings.setApiHttpsEnabled(!ServerHosts.INSTANCE.isApiHostOverridden());
        } else {
            biEncryptLogApiDomain = apiDomain;
        }
        // Debuggable builds send both log streams to the API host, whatever the domain checks
        // above decided.
        if (AppUtils.isDebuggable()) {
            biDomain = apiDomain;
            apmDomain = apiDomain;
        }
        h5Domain = ServerHosts.INSTANCE.getH5Host();
        biLogApiDomain = "clientlogsf.prod.example";
        biEncryptLogApiDomain = "clientlogsf.prod.example";
        // A stand-in API host on this machine (app.api.host) takes the log uploads too.
        if (ServerHosts.INSTANCE.isApiHostOverridden()) {
            biLogApiDomain = apiDomain;
            biEncryptLogApiDomain = apiDomain;
        }
        // apmDomain is read after the debuggable switch, so in such builds APM logs also go to the
        // API host.
        apmLogApiDomain = apmDomain;

        Log.d("CMDomainConfig", this.toString());
        // The listener is called on the caller's thread after every field is set, so it sees the
        // final values.
        notifyListener();
    }

    @Override
    public boolean isDebugMode() {
        // True when appDomain neither starts with the qa- prefix nor contains the staging root; a
        // null appDomain throws here.
        return !appDomain.startsWith("qa-") && !appDomain.contains("staging.example");
    }

    @Override
    protected void onUrlGenerated(String url) {
        Log.d("Domain", url);
    }

    public String getH5Domain() {
        return h5Domain;
    }
}
