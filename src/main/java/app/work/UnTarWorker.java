/*
 * Extracts a tar archive into a destination directory, using inputs from a bundle made by
 * buildInputData. untarFiles first clears the destination through WebCacheFiles.deleteDir, passing
 * dest/tar in the slot DeleteWorker fills with its retained file. It then recreates the
 * destination and writes each entry beneath it. An entry resolving outside the destination, a
 * failed directory creation or an IOException ends the run with code 2; only a complete pass
 * returns 1.
 */
package app.work;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarInputStream;
import app.task.DownloadResult;
import app.task.TaskWorker;
import app.util2.IoUtils;
import web.cache.WebCacheFiles;

public class UnTarWorker extends TaskWorker {

    private static final String TAG = "UnTarWorker";

    public UnTarWorker(Context context) {
        super(context);
    }

    @Override
    public DownloadResult doWork() {

        BaseBundle input = this.input;
        if (input == null) {
            Log.e(TAG, "Input is null.");
            return new DownloadResult(2, null);
        }
        String path = input.getString("path");
        String dest = input.getString("dest");

        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(dest)) {
            Log.e(TAG, String.format("UnTar params absent, path: %s, destiny: %s", path, dest));
            return new DownloadResult(2, null);
        }

        return untarFiles(path, dest);
    }

    private DownloadResult untarFiles(String path, String dest) {
        TarInputStream tin = null;
        FileOutputStream fos = null;
        try {
            WebCacheFiles.Companion.deleteDir(dest, dest + File.separator + "tar");
            new File(dest).mkdirs();
            tin = new TarInputStream(new FileInputStream(path));
            TarEntry tarEntry = null;
            int BUFFER = 8 * 1024;
            byte[] data = new byte[BUFFER];
            // entries must not resolve outside the destination directory
            String destRoot = new File(dest).getCanonicalPath();
            while ((tarEntry = tin.getNextEntry()) != null) {
                File outputFile = new File(dest, tarEntry.getName());
                String outputPath = outputFile.getCanonicalPath();
                // Example: with dest /data/d, entry ../x resolves to /data/x and is rejected. A
                // path like /data/d2/y is also rejected because the prefix test includes the
                // separator, while /data/d/a/b passes.
                if (!outputPath.equals(destRoot) && !outputPath.startsWith(destRoot + File.separator)) {
                    Log.e(TAG, String.format("Entry %s is outside of %s.", tarEntry.getName(), destRoot));
                    return new DownloadResult(2, null);
                }
                // A directory entry is itself the directory to create, while a file entry needs
                // its containing directory, since an archive need not list that directory before
                // the file.
                File parent = (tarEntry.isDirectory() ? outputFile : outputFile.getParentFile());
                if (!parent.exists()) {
                    boolean result = parent.mkdirs();
                    if (!result) {
                        Log.e(TAG, String.format("Directory %s not exist and make failed.", parent.getAbsolutePath()));
                        return new DownloadResult(2, null);
                    }
                }
                if (!tarEntry.isDirectory()) {
                    fos = new FileOutputStream(outputFile);
                    int len;
                    // tin.read returns -1 when the current entry's data ends, so each file gets
                    // only its own bytes through the shared 8 KiB buffer.
                    while ((len = tin.read(data)) != -1) {
                        fos.write(data, 0, len);
                    }
                    // Each file's stream is closed after its entry, and fos still refers to the
                    // latest one, so the finally block also closes a stream left open when a write
                    // throws.
                    fos.close();
                }
            }
            return new DownloadResult(1, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(tin);
            IoUtils.closeQuietly(fos);
        }
        return new DownloadResult(2, null);
    }

    public static Bundle buildInputData(String path, String dest) {
        Bundle result = new Bundle();
        result.putString("path", path);
        result.putString("dest", dest);
        return result;
    }
}
