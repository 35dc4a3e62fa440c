/*
 * Applies a bsdiff patch to an old file to write a new file, taking the three paths from a bundle
 * made by buildInputData. doWork checks that all paths are given and that the old and patch files
 * exist, then runs the patcher. The patch file is deleted only after a non-null result, so a
 * failed patch leaves it in place.
 */
package app.work;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.netease.cloudmusic.utils.BsdiffPatcher;

import java.io.File;

import app.task.DownloadResult;
import app.task.TaskWorker;

public class DiffWorker extends TaskWorker {

    private static final String TAG = "DiffWorker";

    public DiffWorker(Context context) {
        super(context);
    }

    @Override
    public DownloadResult doWork() {

        BaseBundle input = this.input;
        if (input == null) {
            Log.e(TAG, "Input is null.");
            return new DownloadResult(2, null);
        }
        String oldFilePath = input.getString("old_file_path");
        String patchFilePath = input.getString("patch_file_path");
        String outFilePath = input.getString("out_file_path");

        // The output path is only checked for being present, unlike the two inputs, which must
        // also exist on disk below.
        if (TextUtils.isEmpty(oldFilePath) || TextUtils.isEmpty(patchFilePath)
                || TextUtils.isEmpty(outFilePath)) {
            Log.e(TAG, String.format("Diff params absent, oldFilePath: %s, patchFilePath: %s, outFilePath: %s",
                    oldFilePath, patchFilePath, outFilePath ));
            return new DownloadResult(2, null);
        }

        // Either input file missing returns code 2 with a log before the patcher runs.
        if (!new File(oldFilePath).exists() || !new File(patchFilePath).exists()) {
            Log.e(TAG, String.format("File not exists %s, %s, %s", oldFilePath,
                    patchFilePath, outFilePath));
            return new DownloadResult(2, null);
        }

        return applyPatch(oldFilePath, patchFilePath, outFilePath);
    }

    private DownloadResult applyPatch(String oldFilePath, String patchFilePath, String outFilePath) {
        BsdiffPatcher patcher =  new BsdiffPatcher();
        // A null return from patch counts as failure and gives code 2.
        String output = patcher.patch(oldFilePath, patchFilePath, outFilePath);
        if (output == null) {
            return new DownloadResult(2, null);
        } else {
            // The delete result is ignored, so a patch file that cannot be removed does not turn
            // success into failure.
            new File(patchFilePath).delete();
            return new DownloadResult(1, null);
        }
    }

    /**
     * These key names must match the ones doWork reads.
     */
    public static Bundle buildInputData(String oldFilePath, String patchFilePath, String outFilePath) {
        Bundle result = new Bundle();
        result.putString("old_file_path", oldFilePath);
        result.putString("patch_file_path", patchFilePath);
        result.putString("out_file_path", outFilePath);
        return result;
    }
}
