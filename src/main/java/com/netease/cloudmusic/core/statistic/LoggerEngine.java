/*
 * Contract for a log-writing engine, plus the callback through which the engine asks the host to
 * list, upload, delete and mark log files, and reports sequences, errors and readiness.
 */
package com.netease.cloudmusic.core.statistic;

import com.netease.cloudmusic.log.bilog.BILogHeaderInfo;

import java.io.File;
import java.util.List;

interface LoggerEngine {
    void start();

    void setUserId(String userId);

    void close();

    void forceUpload();

    void log(String content);

    interface LoggerEngineCallback {
        List<File> listLogFiles(String cachePath);

        UploadResult uploadFiles(List<String> paths);

        void removeFile(String originalName);

        void markUploaded(String localPath);

        void reportLog(String name, BILogHeaderInfo headerInfo, int flags);

        void onError(int errorCode, String message);

        void onReady();
    }
}
