package com.netease.cloudmusic.core.statistic.encrypt;

import android.text.TextUtils;

import java.io.File;

/**
 * File checks for the encrypted log directory. A log file is named "<name>.<userId>", so its
 * extension tells whose records it holds.
 */
class FileUtils2 {

    static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * The user id a log file belongs to: the part of its name after the last dot, or "" when the
     * name has none.
     */
    static String getOwnerId(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
