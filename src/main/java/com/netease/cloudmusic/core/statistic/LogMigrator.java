/*
 * Moves log files left by older storage layouts into the current layout, for both the shared user
 * "0" and the current user id. migrateV0Logs takes old files from the config's file provider,
 * while migrateV1Logs lists the per-user cache and flush directories. Each file is converted by
 * BILogUtils.migrateLog into a fresh path under the migrate directory and then renamed into the
 * flush directory. The old file is deleted only after both steps succeed. Both entry points do
 * nothing for a null config, the default user or empty user info.
 */
package com.netease.cloudmusic.core.statistic;

import android.text.TextUtils;

import app.log2.DebugLog;
import app.util4.FileUtils2;
import com.netease.cloudmusic.log.bilog.BILogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class LogMigrator {
    private static File buildLogFile(String dir, String prefix) {
        return new File(BILogUtils.getLogPath(dir, prefix));
    }

    static void migrateV0Logs(StorageConfig config) {
        if (config == null) {
            return;
        }
        if (config.getFileProvider() == null) {
            return;
        }
        // Nothing is migrated for the default user or when user info is empty; that info is what
        // migrateFile writes into converted logs.
        if (UserIdUtils.isDefaultUser()) {
            return;
        }
        if (TextUtils.isEmpty(config.getUserInfo())) {
            return;
        }
        // A set, so when the current user id is itself "0" that user's files are processed once.
        Set uids = new HashSet();
        uids.add("0");
        uids.add(UserIdUtils.getUserId());
        for (String userId : (Set<String>) uids) {
            List<File> files = (List) config.getFileProvider()
                    .invoke(userId);
            if (files != null) {
                for (File oldFile : files) {
                    // Each old file gets a new name from BILogUtils.getLogPath in the migrate
                    // directory; the final file keeps that name but sits in the flush directory.
                    File dstFile = LogMigrator.buildLogFile(config.getDstMigrateDir(), config.getFlushPrefix());
                    File finalFile = new File(config.getDstFlushDir(), dstFile.getName());
                    // Files of the default user id keep the user info only while the config is
                    // enabled; otherwise they are migrated with empty user info.
                    String userInfo = config.isEnabled() || !UserIdUtils.isDefaultUserId(userId) ? config.getUserInfo() : "";
                    // A failed migration leaves the old file in place, so a later call still finds
                    // it.
                    if (!migrateFile(oldFile, dstFile, finalFile, userInfo)) continue;
                    if (oldFile.delete()) {
                        DebugLog.logDebug("BILogMigrator", "migrated V0 log file from=" + oldFile.getAbsolutePath() + ", to=" + dstFile.getAbsolutePath());
                    }
                }
            }
        }
    }

    static void migrateV1Logs(StorageConfig config) {
        if (config == null) {
            return;
        }
        if (UserIdUtils.isDefaultUser()) {
            return;
        }
        if (TextUtils.isEmpty(config.getUserInfo())) {
            return;
        }
        Set uids = new HashSet();
        uids.add("0");
        uids.add(UserIdUtils.getUserId());
        for (String userId : (Set<String>) uids) {
            String cachePath = config.getCachePath(userId);
            String flushPath = config.getFlushPath(userId);
            List oldLogs = new ArrayList();
            oldLogs.addAll(listMigratableFiles(cachePath));
            // Cache files are filtered to skip .seq and .lock files, while every non-directory in
            // the flush path is taken.
            oldLogs.addAll(listNonDirectoryFiles(flushPath));
            for (File oldFile : (List<File>) oldLogs) {
                File dstFile = LogMigrator.buildLogFile(config.getDstMigrateDir(), config.getFlushPrefix());
                File finalFile = new File(config.getDstFlushDir(), dstFile.getName());
                String userInfo = config.isEnabled() || !UserIdUtils.isDefaultUserId(userId) ? config.getUserInfo() : "";
                if (!migrateFile(oldFile, dstFile, finalFile, userInfo)) continue;
                if (oldFile.delete()) {
                    DebugLog.logDebug("BILogMigrator", "migrated V1 log file from=" + oldFile.getAbsolutePath() + ", to=" + dstFile.getAbsolutePath());
                }
            }
        }
    }

    private static boolean isNotDirectory(File dir, String name) {
        return !(new File(dir, name)).isDirectory();
    }

    private static boolean isMigratableLog(File dir, String name) {
        boolean isDirectory = (new File(dir, name)).isDirectory();
        // Compared in lower case, so "A.SEQ" and "x.Lock" are excluded too.
        boolean isSeq = name.toLowerCase().endsWith(".seq");
        boolean isLock = name.toLowerCase().endsWith(".lock");
        return !isDirectory && !isSeq && !isLock;
    }

    private static boolean migrateFile(File oldFile, File dstFile, File finalFile, String userInfo) {
        // An existing empty file has nothing to convert and reports success, so the caller simply
        // deletes it.
        if (oldFile.exists() && oldFile.length() == 0L) {
            return true;
        }
        if (dstFile.getParentFile() == null) {
            return false;
        }
        FileUtils2.createParentDirectories(dstFile.getParentFile(), true);
        // Conversion writes to dstFile first, so finalFile appears in the flush directory only
        // after migrateLog has returned true.
        if (!BILogUtils.migrateLog(oldFile.getAbsolutePath(), dstFile.getAbsolutePath(), userInfo)) {
            DebugLog.logDebug("BILogMigrator", "failed to migrate legacy logs");
            return false;
        }
        if (finalFile.getParentFile() == null) {
            return false;
        }
        FileUtils2.createParentDirectories(finalFile.getParentFile(), true);
        // Returns the rename result, so a file that converted but failed to move keeps its old
        // copy undeleted.
        boolean updated = dstFile.renameTo(finalFile);
        if (!updated) {
            DebugLog.logDebug("BILogMigrator", "failed to move migrated logs");
        }
        return updated;
    }

    private static List<File> listMigratableFiles(String cachePath) {
        List files = new ArrayList();
        if (!StatisticPreconditions.isExistingDirectory(cachePath)) {
            return files;
        } else {
            File cacheDir = new File(cachePath);
            File[] list = cacheDir.listFiles((dir, name) -> LogMigrator.isMigratableLog(dir, name));
            if (list != null && list.length != 0) {
                files.addAll(Arrays.asList(list));
                return files;
            } else {
                return files;
            }
        }
    }

    private static List<File> listNonDirectoryFiles(String flushPath) {
        List files = new ArrayList();
        if (!StatisticPreconditions.isExistingDirectory(flushPath)) {
            return files;
        } else {
            File cacheDir = new File(flushPath);
            File[] list = cacheDir.listFiles((dir, name) -> LogMigrator.isNotDirectory(dir, name));
            if (list != null && list.length != 0) {
                files.addAll(Arrays.asList(list));
                return files;
            } else {
                return files;
            }
        }
    }
}
