/*
 * Holds update settings fixed at build time, such as the pattern, notification ids, default URL,
 * APK directory, app name and channel. Beside them sits the last server answer, which
 * saveUpdateInfo writes into the supplied SharedPreferences and the getters read back with
 * defaults. APK and temp paths are built from the directory, the name from ApkUtils.getSafeName
 * and the stored version name, so they change after new info is saved. hasNewVersion compares the
 * stored version code with the installed one. remindLater records the current code, so
 * isRemindable stays false until a higher code is saved.
 */
package app.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.log2.DebugLog;

import com.netease.cheers.profile.setting.meta.Package;
import com.netease.cheers.profile.setting.meta.UpdateInfo;

import java.io.File;

import app.AppContext;

/**
 * 配置信息
 */
public final class UpdateConfig {
    /**
     * Plain public fields, kept apart from the preferences-backed title and content that
     * getUpdateTitle and getUpdateContent return.
     */
    public String mUpdateTitle = null;
    public String mUpdateContent = null;
    public boolean mPopUpShown = false;

    private final int mNotiId;
    private final int mNotiIcon;
    @NonNull
    private final UpdatePattern mUpdatePattern;
    private final String mDefaultDownloadUrl;
    @NonNull
    private final String mApkDir;
    /**
     * Filled from the builder's api url and read here only by toString.
     */
    private final String mApkUpdateInfoApi;
    private final String mAppName;
    private final String mChannel;

    /**
     * setPrefs must be called on the builder, because every stored getter and saveUpdateInfo read
     * this without a null check.
     */
    @NonNull
    private final SharedPreferences mUpdateInfoSp;

    public static ConfigBuilder builder() {
        return new ConfigBuilder();
    }

    /**
     * apk 将要下载的目录
     *
     * @return 路径
     */
    public String getApkDir() {
        return mApkDir;
    }

    /**
     * Example: directory d, safe name app and version 2.1.0 give d, separator, app_2.1.0; the
     * callers then append .apk or .temp.
     */
    private String buildBaseName(Context context) {
        return mApkDir + File.separator
                + ApkUtils.getSafeName(mAppName, context) + "_" + getVersionName();
    }

    /**
     * Uses the application context from AppContext instead of taking one from the caller.
     */
    public File getApkFile() {
        return new File(getApkPath(AppContext.getContext()));
    }

    public String getApkPath(Context context) {
        return buildBaseName(context) + ".apk";

    }



    public File getTempFile() {
        return new File(getTempPath(AppContext.getContext()));
    }

    public String getAppName() {
        return mAppName;
    }

    public String getDefaultDownloadUrl() {
        return mDefaultDownloadUrl;
    }

    /**
     * Returns an empty string until update info has been saved.
     */
    public String getMd5() {
        return mUpdateInfoSp.getString("md5", "");
    }

    /**
     * Falls back to the builder's default URL until a server answer is saved.
     */
    public String getUpdateUrl() {
        return mUpdateInfoSp.getString("updateUrl", getDefaultDownloadUrl());
    }

    public int getVersionCode() {
        return mUpdateInfoSp.getInt("versionCode", 0);
    }

    public String getUpdateContent() {
        return mUpdateInfoSp.getString("updateContent", "");
    }

    public String getVersionName() {
        // Defaults to 1.0.0, so paths built before any save use that version in the file name.
        return mUpdateInfoSp.getString("versionName", "1.0.0");
    }

    public String getUpdateTitle() {
        return mUpdateInfoSp.getString("updateTitle", "");
    }

    public int getNotiIcon() {
        return mNotiIcon;
    }

    public int getNotiId() {
        return mNotiId;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getTempPath(Context context) {
        return buildBaseName(context) + ".temp";
    }

    @NonNull
    UpdatePattern getUpdatePattern() {
        return mUpdatePattern;
    }

    /**
     * 是否有新的版本
     * @return true 有新的，false 无新的版本
     */
    public boolean hasNewVersion() {
        // With nothing saved, the stored code is 0.
        return getVersionCode() > ApkUtils.getVersionCode(AppContext.getContext());
    }

    @Override
    public String toString() {
        return "Configuration{\n" +
                " updatePattern=" + mUpdatePattern + "\n" +
                " notiId=" + mNotiId + "\n" +
                " apkDir='" + mApkDir + "\n" +
                " notiIcon=" + mNotiIcon + "\n" +
                " defaultDownloadUrl='" + mDefaultDownloadUrl + "\n" +
                " appName='" + mAppName + "\n" +
                " apkUpdateInfoApi='" + mApkUpdateInfoApi + "\n" +
                " mUpdateInfoSp=" + mUpdateInfoSp + "}";
    }

    /**
     * Comes from the last saved answer and is false before any save.
     */
    public boolean isForceUpdate() {
        return mUpdateInfoSp.getBoolean("forceUpdate", false);
    }

    public boolean isWifiFirst() {
        return mUpdatePattern == UpdatePattern.WifiDownloadFirst;
    }

    /**
     * Once remindLater has run, this stays false until a save stores a higher version code; with
     * nothing saved both codes are 0, so it is false.
     */
    public boolean isRemindable() {
        return getVersionCode() > getRemindVersionCode();
    }

    private int getRemindVersionCode() {
        return mUpdateInfoSp.getInt("apkRemindVersionCode", 0);
    }

    public void remindLater() {
        DebugLog.logDebug("UpdateVersion", "remind update");
        // apply() writes to disk asynchronously, but later reads from this SharedPreferences see
        // the new values at once.
        mUpdateInfoSp.edit()
                .putLong("apkRemindTime", System.currentTimeMillis())
                .putInt("apkRemindVersionCode", getVersionCode())
                .apply();
    }

    public boolean isNeedPopUp() {
        return mUpdateInfoSp.getBoolean("needPopUp", false);
    }

    /**
     * getAndroidPackage must not return null, since its fields are read directly below.
     */
    public void saveUpdateInfo(UpdateInfo info) {
        Log.d("Update", "saveInfo = " + info);
        DebugLog.logDebug("saveUpdateInfo", info);
        Package androidPackage = info.getAndroidPackage();
        // An empty or missing download URL from the server is replaced by the default URL,
        // matching the fallback in getUpdateUrl.
        mUpdateInfoSp.edit()
                .putBoolean("forceUpdate", info.getForceUpdate())
                .putInt("versionCode", androidPackage.getCode())
                .putString("updateContent", info.getUpgradeContent())
                .putString("updateTitle", info.getUpgradeTitle())
                .putString("versionName", androidPackage.getAppver())
                .putString("updateUrl",
                        TextUtils.isEmpty(androidPackage.getDownloadUrl()) ?
                                getDefaultDownloadUrl() : androidPackage.getDownloadUrl())
                .putString("md5", androidPackage.getMd5())
                .putBoolean("needPopUp", info.getNeedPopUp())
                .apply();
    }

    /**
     * build checks none of the fields; mApiUrl ends up as mApkUpdateInfoApi.
     */
    public static final class ConfigBuilder {
        private UpdatePattern mUpdatePattern;
        private int mNotiId;
        private int mNotiIcon;
        private String mDefaultDownloadUrl;
        private String mApkDir;
        private String mChannel;
        private String mAppName;
        private String mApiUrl;
        private SharedPreferences mPrefs;

        private ConfigBuilder() {
        }

        public UpdateConfig build() {
            return new UpdateConfig(this);
        }

        public ConfigBuilder setApiUrl(String apiUrl) {
            mApiUrl = apiUrl;
            return this;
        }

        public ConfigBuilder setChannel(String channel) {
            mChannel = channel;
            return this;
        }

        public ConfigBuilder setApkDir(String apkDir) {
            mApkDir = apkDir;
            return this;
        }

        public ConfigBuilder setAppName(String appName) {
            mAppName = appName;
            return this;
        }

        public ConfigBuilder setPrefs(SharedPreferences prefs) {
            mPrefs = prefs;
            return this;
        }

        public ConfigBuilder setNotiIcon(int notiIcon) {
            mNotiIcon = notiIcon;
            return this;
        }

        public ConfigBuilder setNotiId(int notiId) {
            this.mNotiId = notiId;
            return this;
        }

        public ConfigBuilder setDefaultDownloadUrl(String downloadUrl) {
            mDefaultDownloadUrl = downloadUrl;
            return this;
        }

        public ConfigBuilder setUpdatePattern(UpdatePattern updatePattern) {
            this.mUpdatePattern = updatePattern;
            return this;
        }
    }

    /**
     * Copies the builder's values once, so later setter calls on the builder do not reach this
     * config.
     */
    private UpdateConfig(@NonNull ConfigBuilder builder) {
        mUpdatePattern = builder.mUpdatePattern;
        mNotiId = builder.mNotiId;
        mNotiIcon = builder.mNotiIcon;
        mDefaultDownloadUrl = builder.mDefaultDownloadUrl;
        mApkDir = builder.mApkDir;
        mApkUpdateInfoApi = builder.mApiUrl;
        mUpdateInfoSp = builder.mPrefs;
        mAppName = builder.mAppName;
        mChannel = builder.mChannel;
    }

}
