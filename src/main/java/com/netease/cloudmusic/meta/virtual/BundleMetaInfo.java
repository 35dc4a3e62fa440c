package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.reactnative.SessionIdReceiver;

import java.io.Serializable;
import java.util.Map;

/**
 * One React Native bundle as the rncache API describes it and as the local store keeps it: the
 * module it belongs to, its version, where to fetch the complete package (plain or xz) and the
 * diff against a local version, and the md5 each file must have.
 */
public class BundleMetaInfo implements Serializable, Cloneable, SessionIdReceiver {

    private static final long serialVersionUID = -90000014L;

    private String id;
    private String moduleName;
    private String version;
    /** Complete package (tar) and its md5. */
    private String fullUrl;
    private String fullMd5;
    /** md5 of the unpacked bundle file, checked after install. */
    private String originMd5;
    /** Complete package compressed with xz, and its md5. */
    private String xzFullUrl;
    private String xzFullMd5;
    /** Diffs keyed by the local version they apply to. */
    private Map<String, DiffInfo> diffMap;
    private boolean hasDiffFile;
    private String diffUrl;
    private String diffFileMd5;
    private boolean isHermes;
    /** RN runtime the bundle was built for: 0 unknown, 1 the old runtime, 2 0.70. */
    private int bundleRnVersion;
    private boolean isDemote;
    private boolean isGray;
    private String failUrl;
    /** 2 marks a bundle the server has taken offline. */
    private int state;
    private String reserve;
    private String basicVersion;
    /** Set for bundles shipped in the APK assets. */
    private String assetPath;
    /**
     * What started the download: 0 a page load, 1 smart preload or silent update, 2 preload list,
     * 3 config change, 4 app foreground, 5 immediate.
     */
    private int downloadSource;
    /** Downloads in the background without progress reports. */
    private boolean silentDownload;
    private transient String sessionId = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public String getFullMd5() {
        return fullMd5;
    }

    public void setFullMd5(String fullMd5) {
        this.fullMd5 = fullMd5;
    }

    public String getOriginMd5() {
        return originMd5;
    }

    public void setOriginMd5(String originMd5) {
        this.originMd5 = originMd5;
    }

    public String getXzFullUrl() {
        return xzFullUrl;
    }

    public void setXzFullUrl(String xzFullUrl) {
        this.xzFullUrl = xzFullUrl;
    }

    public String getXzFullMd5() {
        return xzFullMd5;
    }

    public void setXzFullMd5(String xzFullMd5) {
        this.xzFullMd5 = xzFullMd5;
    }

    public Map<String, DiffInfo> getDiffMap() {
        return diffMap;
    }

    public void setDiffMap(Map<String, DiffInfo> diffMap) {
        this.diffMap = diffMap;
    }

    public boolean isHasDiffFile() {
        return hasDiffFile;
    }

    public void setHasDiffFile(boolean hasDiffFile) {
        this.hasDiffFile = hasDiffFile;
    }

    public String getDiffUrl() {
        return diffUrl;
    }

    public void setDiffUrl(String diffUrl) {
        this.diffUrl = diffUrl;
    }

    public String getDiffFileMd5() {
        return diffFileMd5;
    }

    public void setDiffFileMd5(String diffFileMd5) {
        this.diffFileMd5 = diffFileMd5;
    }

    public boolean isHermes() {
        return isHermes;
    }

    public void setHermes(boolean hermes) {
        isHermes = hermes;
    }

    public int getBundleRnVersion() {
        return bundleRnVersion;
    }

    public void setBundleRnVersion(int bundleRnVersion) {
        this.bundleRnVersion = bundleRnVersion;
    }

    public boolean isDemote() {
        return isDemote;
    }

    public void setDemote(boolean demote) {
        isDemote = demote;
    }

    public boolean isGray() {
        return isGray;
    }

    public void setGray(boolean gray) {
        isGray = gray;
    }

    public String getFailUrl() {
        return failUrl;
    }

    public void setFailUrl(String failUrl) {
        this.failUrl = failUrl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getReserve() {
        return reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    /** "default" when unknown (the database keeps none), as for a bundle whose app.json names none. */
    public String getBasicVersion() {
        return basicVersion != null ? basicVersion : "default";
    }

    public void setBasicVersion(String basicVersion) {
        this.basicVersion = basicVersion;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public int getDownloadSource() {
        return downloadSource;
    }

    public void setDownloadSource(int downloadSource) {
        this.downloadSource = downloadSource;
    }

    public boolean isSilentDownload() {
        return silentDownload;
    }

    public void setSilentDownload(boolean silentDownload) {
        this.silentDownload = silentDownload;
    }

    /**
     * Names the download source for logs, e.g. 2 gives "preload".
     */
    public String printDownloadSource() {
        switch (downloadSource) {
            case 1:
                return "smart";
            case 2:
                return "preload";
            case 3:
                return "config_change";
            case 4:
                return "app_foreground";
            case 5:
                return "immediate";
            default:
                return "normal";
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * A shallow copy: the diff map is shared.
     */
    @Override
    public BundleMetaInfo clone() {
        try {
            return (BundleMetaInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "BundleMetaInfo{id='" + id + "', moduleName='" + moduleName + "', version='" + version
                + "', fullUrl='" + fullUrl + "', fullMd5='" + fullMd5 + "', originMd5='" + originMd5
                + "', hasDiffFile=" + hasDiffFile + ", diffUrl='" + diffUrl + "', diffFileMd5='" + diffFileMd5
                + "', isHermes=" + isHermes + ", bundleRnVersion=" + bundleRnVersion + ", isDemote=" + isDemote
                + ", isGray=" + isGray + ", basicVersion='" + basicVersion + "', downloadSource=" + downloadSource + "}";
    }

    /**
     * A diff package that turns one local version into this bundle.
     */
    public static class DiffInfo implements Serializable {
        private static final long serialVersionUID = -90000016L;

        private String diffUrl;
        private String diffFileMd5;

        public String getDiffUrl() {
            return diffUrl;
        }

        public void setDiffUrl(String diffUrl) {
            this.diffUrl = diffUrl;
        }

        public String getDiffFileMd5() {
            return diffFileMd5;
        }

        public void setDiffFileMd5(String diffFileMd5) {
            this.diffFileMd5 = diffFileMd5;
        }
    }
}
