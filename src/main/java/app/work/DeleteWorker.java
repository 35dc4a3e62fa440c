/*
 * Background task that passes a directory and a file to retain to WebCacheFiles.deleteDir, with
 * inputs read from a bundle made by buildInputData. If input is missing, or directory or
 * retain_file is empty, it returns code 2 without touching files. Otherwise deleteDir's boolean
 * maps to 1 for true and 2 for false.
 */
package app.work;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.task.DownloadResult;
import app.task.TaskWorker;
import web.cache.WebCacheFiles;

public class DeleteWorker extends TaskWorker {

    private static final String TAG = "DeleteWorker";

    public DeleteWorker(Context context) {
        super(context);
    }

    @Override
    public DownloadResult doWork() {

        BaseBundle input = this.input;
        if (input == null) {
            Log.e(TAG, "Input is null.");
            return new DownloadResult(2, null);
        }
        String directory = input.getString("directory");
        String retainFile = input.getString("retain_file");

        // Both values must be non-empty, and TextUtils.isEmpty treats a missing key's null the
        // same as an empty string.
        if (TextUtils.isEmpty(directory) || TextUtils.isEmpty(retainFile)) {
            return new DownloadResult(2, null);
        }

        return deleteFiles(directory, retainFile);
    }

    private DownloadResult deleteFiles(String directory, String retainFile) {
        return WebCacheFiles.Companion.deleteDir(directory, retainFile)
                ? new DownloadResult(1, null) : new DownloadResult(2, null);
    }

    /**
     * These key names must match the ones doWork reads.
     */
    public static Bundle buildInputData(String dir, String retainFile) {
        Bundle result = new Bundle();
        result.putString("directory", dir);
        result.putString("retain_file", retainFile);
        return result;
    }
}
