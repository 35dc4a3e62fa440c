// Stand-in for the anti-fraud SDK, whose native library is not served: only the members the app calls.
package com.ishumei.smantifraud;

import android.content.Context;

import java.util.Set;

/**
 * The device fingerprint SDK whose collector is a native library. create and getDeviceId are
 * implemented in that library; without it, a call throws UnsatisfiedLinkError.
 */
public final class SmAntiFraud {

    private SmAntiFraud() {
    }

    public static native boolean create(Context context, SmOption option);

    public static native String getDeviceId();

    /**
     * The settings create is given.
     */
    public static class SmOption {
        private String organization;
        private String appId;
        private String publicKey;
        private String area;
        private String url;
        private String confUrl;
        private String ainfoKey;
        private Set<String> notCollect;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public String getOrganization() {
            return organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppId() {
            return appId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public String getPublicKey() {
            return publicKey;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getArea() {
            return area;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setConfUrl(String confUrl) {
            this.confUrl = confUrl;
        }

        public String getConfUrl() {
            return confUrl;
        }

        public void setAinfoKey(String ainfoKey) {
            this.ainfoKey = ainfoKey;
        }

        public String getAinfoKey() {
            return ainfoKey;
        }

        public void setNotCollect(Set<String> notCollect) {
            this.notCollect = notCollect;
        }

        public Set<String> getNotCollect() {
            return notCollect;
        }
    }
}
