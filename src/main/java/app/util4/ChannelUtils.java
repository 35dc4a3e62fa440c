/*
 * Resolves the app's distribution channel once and caches it. A channel file in the system
 * partition is checked first on devices matched by the first device check. Otherwise, on devices
 * matched by the two vendor checks that have a marker file, a fixed preinstalled channel is used.
 * In all remaining cases the channel is parsed from the installed APK. The static initializer runs
 * this at class load, with the build-config channel as the fallback.
 */
package app.util4;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

import app.AppContext;
import app.Config2;
import app.log2.DebugLog;
import apk.ApkInfo;
import apk.ApkInfoParser;

public class ChannelUtils {
    /**
     * Parsed APK metadata, kept so repeated lookups with an empty channel do not reparse the APK.
     * A null parse result is not cached.
     */
    private static ApkInfo apkInfoCache = null;
    /**
     * Only a non-empty value short-circuits later calls; a null or empty channel from the APK is
     * looked up again next time.
     */
    private static String channelCache = null;
    public static String channelName = Config2.channel;

    static {
        // Runs on first use of the class and needs the application context to be available
        // already. If no channel is found, channelName keeps the build-config value.
        channelName = getChannelOrDefault(AppContext.getContext(), channelName);
    }

    @Nullable
    private static String getApkPath(@NonNull Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo == null) {
            return null;
        }
        return applicationInfo.sourceDir;
    }

    public static String getChannel(Context context) {
        return getChannelOrDefault(context, "");
    }

    /**
     * Also writes channelCache, which every later call returns regardless of its defaultChannel
     * argument.
     */
    public static String getChannelOrDefault(Context context, String defaultChannel) {
        if (!TextUtils.isEmpty(channelCache)) {
            return channelCache;
        }
        // Preinstalled builds may carry the channel in a system file
        if (DeviceUtils.isFreemeOs()) {
            File file = new File("/system/etc/netease/channel/cm_channel.txt");
            if (file.exists()) {
                String content = FileUtils2.readFileToString(file.getAbsolutePath());
                // The file must contain "channel"; the text after the first "=" is trimmed and
                // used. For example, "channel=abc" gives "abc". Content without "=" falls through
                // to the next checks.
                if (!(content == null || !content.contains("channel"))) {
                    String[] split = content.split("=");
                    if (split.length > 1) {
                        channelCache = split[1].trim();
                        return channelCache;
                    }
                }
            }
        }
        // The APK path is taken unless a vendor check matches and the marker file exists.
        if (!DeviceUtils.isOppo() && !DeviceUtils.isOnePlus() || !new File("/data/etc/appchannel/oppoPadChannel").exists()) {
            // The elapsed time is measured only in debuggable builds; otherwise both timestamps
            // are 0 and the log shows 0 ms.
            long startTime = AppUtils.isDebuggable() ? System.currentTimeMillis() : 0L;
            String channelFromApk = getChannelFromApk(context);
            channelCache = channelFromApk;
            String msg = "getChannelFromApk cost " + ((AppUtils.isDebuggable() ? System.currentTimeMillis() : 0L) - startTime) + " ms, channel is : " + channelFromApk;
            DebugLog.logDebug("ChannelUtil", msg);
            if (!TextUtils.isEmpty(channelCache)) {
                return channelCache;
            }
            return defaultChannel;
        }
        channelCache = "oppopadpreinstalled";
        return "oppopadpreinstalled";
    }

    private static String getChannelFromApk(Context context) {
        ApkInfo apkInfo = getApkInfo(context);
        if (apkInfo == null) {
            return null;
        }
        return apkInfo.getChannel();
    }

    private static ApkInfo getApkInfo(Context context) {
        ApkInfo apkInfo = apkInfoCache;
        if (apkInfo != null) {
            return apkInfo;
        }
        String apkPath = getApkPath(context);
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        ApkInfo parsed = ApkInfoParser.parse(new File(apkPath));
        apkInfoCache = parsed;
        return parsed;
    }

    /**
     * Compares against channelName fixed at class load, not a fresh lookup.
     */
    public static boolean isChannel(String channel) {
        return channelName.equals(channel);
    }
}
