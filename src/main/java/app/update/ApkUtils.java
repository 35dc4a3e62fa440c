package app.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Facts about the installed apk that the update flow compares and names its downloads with.
 */
public final class ApkUtils {

    private ApkUtils() {
    }

    /**
     * The name usable in a file name: the given name, or the app's label when it is empty, with
     * every character other than letters, digits, '.', '_' and '-' replaced by '_'.
     */
    public static String getSafeName(String name, Context context) {
        String base = name;
        if (TextUtils.isEmpty(base)) {
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            base = label == null ? context.getPackageName() : label.toString();
        }
        return base.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * The installed version code, or 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Whether the downloaded apk is complete: it exists and its MD5 matches the expected one (case
     * ignored). An apk that exists but does not match is deleted when deleteInvalid is set (no
     * download is writing it).
     */
    public static boolean isApkReady(String md5, File apk, boolean deleteInvalid) {
        if (TextUtils.isEmpty(md5) || apk == null || !apk.isFile()) {
            return false;
        }
        String actual = fileMd5(apk);
        if (actual != null && actual.equalsIgnoreCase(md5)) {
            return true;
        }
        if (deleteInvalid) {
            apk.delete();
        }
        return false;
    }

    /**
     * Deletes every file in the apk download directory (old apks and partial downloads); the
     * directory itself stays.
     */
    public static void cleanApkDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /** Lower-case hex MD5 of the file, or null when it cannot be read. */
    private static String fileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
