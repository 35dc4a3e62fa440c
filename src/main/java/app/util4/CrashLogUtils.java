/*
 * Turns a throwable into a text report headed by the app version, the platform SDK level and the
 * local time. It also closes resources while ignoring any failure, and wraps the platform
 * stack-trace formatter.
 */
package app.util4;

import android.os.Build;

import app.AppContext;

import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.io.Closeable;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public final class CrashLogUtils {
    /**
     * Does nothing for null and swallows any Throwable from close(), so it can run in a finally
     * block without hiding an earlier error.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable th) {
            }
        }
    }

    public static String buildErrorReport(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        // Header fields are tab-separated: version name and version code joined by an underscore,
        // then SDK_INT, then the current date, with a newline before the stack trace.
        String format = String.format("%s\t%s\t%s\n%s", new Object[]{NeteaseMusicUtils.getVersionName(AppContext.getContext()) + "_" + NeteaseMusicUtils.getVersionCode(AppContext.getContext()), Integer.valueOf(Build.VERSION.SDK_INT), new Date().toLocaleString(), stringWriter.toString()});
        printWriter.close();
        return format;
    }

    /**
     * The throwable's stack trace as printed, or "" for null.
     */
    public static String getStackTraceString(Throwable throwable) {
        return android.util.Log.getStackTraceString(throwable);
    }
}
