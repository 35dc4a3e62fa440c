// Stand-in for the BI log library's file helpers (the library is native and not served).
package com.netease.cloudmusic.log.bilog;

import java.io.File;

public final class BILogUtils {

    private BILogUtils() {
    }

    /** The path of the log file named prefix in dir. */
    public static String getLogPath(String dir, String prefix) {
        return dir + File.separator + prefix;
    }

    /** Copies a log file of an older version to dst, written for userInfo. */
    public static boolean migrateLog(String src, String dst, String userInfo) {
        return BundleChain.migrateV2Log(src, dst, userInfo);
    }
}
