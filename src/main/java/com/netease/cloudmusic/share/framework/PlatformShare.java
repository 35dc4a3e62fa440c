/*
 * Base class for one share target: subclasses supply isSupported and doShare, and the final share
 * method runs the checks in a fixed order before doShare is called. ShareManager creates or
 * registers instances and sets the platform name each time one is selected. readConfig reads from
 * the ShareConfig given at construction.
 */
package com.netease.cloudmusic.share.framework;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import resources.ShareStrings;
import app.util4.ToastUtils;

public abstract class PlatformShare implements PlatformInfo {

    /**
     * Set by ShareManager.selectChannel to the key the channel was looked up under, and null until
     * then.
     */
    private String platformName;

    private ShareConfig config;

    public PlatformShare(ShareConfig config) {
        this.config = config;
    }

    /**
     * 当前环境是否支持分享
     */
    protected abstract boolean isSupported(Context context);

    @Override
    public boolean isInstalled(Context context) {
        // The default answer is "not installed", so a subclass that overrides neither this nor
        // isAppInstalled makes share stop at the not-found toast.
        return false;
    }

    /**
     * The package check share runs before sharing. It follows isInstalled unless a platform
     * checks its own packages.
     */
    public boolean isAppInstalled(Context context) {
        return isInstalled(context);
    }

    protected String readConfig(final String key) {
        return config.getValue(key);
    }

    /**
     * 获取支持平台名称
     */
    public final String getPlatformName() {
        return platformName;
    }

    /**
     * 执行分享
     */
    protected abstract void doShare(Activity activity, ShareContent2 content);

    /**
     * Returns true at the first listed package the PackageManager knows. A missing package is
     * logged and the next one is tried. A null context or an empty list gives false.
     */
    protected boolean hasAnyPackage(Context context, String... packages) {
        if (context == null || packages == null || packages.length == 0) {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        for (int length = packages.length, i = 0; i < length; i++) {
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packages[i], 0);
                if (applicationInfo != null) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(PlatformShare.this.getClass().toString(), e.toString());
            }
        }
        return false;
    }

    public void release() {
    }

    /**
     * Steps run in this order: a null activity gives false; a failed install check shows a toast
     * naming the platform; validate may fill a default link or turn type 0 into 2 or 3 before
     * isSupported is asked. Only when both pass is doShare called and true returned.
     */
    public final boolean share(Activity activity, ShareContent2 content) {
        if (activity == null) {
            return false;
        }

        if (!isAppInstalled(activity)) {
            ToastUtils.show(activity.getString(ShareStrings.appNotFound, getName(activity)));
            return false;
        }

        if (content.validate() && isSupported(activity)) {
            PlatformShare.this.doShare(activity, content);
            return true;
        }

        return false;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }
}
