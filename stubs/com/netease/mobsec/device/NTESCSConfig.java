// Stand-in for the device-token SDK (com.netease.mobsec, Yidun device ID): the parts the first commit
// does not hold. Optional settings for NTESCSDevice.initV2; the defaults apply when none is given.
package com.netease.mobsec.device;

public class NTESCSConfig {
    private String url = "";
    private boolean overseas = false;
    private boolean devInfo = true;
    private boolean collectWifiInfo = false;
    private int timeout = 5000;
    private int cacheTime = 0;
    private Object netClient = null;

    /** Token service address; empty selects the built-in one. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isOverseas() {
        return overseas;
    }

    public void setOverseas(boolean overseas) {
        this.overseas = overseas;
    }

    public boolean isDevInfo() {
        return devInfo;
    }

    public void setDevInfo(boolean devInfo) {
        this.devInfo = devInfo;
    }

    public boolean getCollectWifiInfo() {
        return collectWifiInfo;
    }

    public void setCollectWifiInfo(boolean collectWifiInfo) {
        this.collectWifiInfo = collectWifiInfo;
    }

    /** Request timeout in milliseconds. */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** Minutes a token stays cached (clamped to 0..59 by the SDK). */
    public int getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    /** Caller-supplied HTTP client; null uses the SDK's own. */
    public Object getNetClient() {
        return netClient;
    }

    public void setNetClient(Object netClient) {
        this.netClient = netClient;
    }
}
