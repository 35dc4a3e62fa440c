/*
 * Runs as a task worker that either extracts a zip archive into a directory or decompresses a gzip
 * file into a single file. It reads its instructions from the input Bundle that createArgs builds.
 * doWork checks the arguments and dispatches on the method value. Each extractor streams through
 * an 8 KiB buffer, closes its streams, optionally deletes the source archive in a finally block,
 * and reports success with the destination under the dest key.
 */
package app.unpack;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.task.DownloadResult;
import app.task.TaskWorker;
import app.util2.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnpackWorker extends TaskWorker {
    private static final String TAG = "load.UnpackWorker";

    public UnpackWorker(Context context) {
        super(context);
    }

    /**
     * These keys must match the ones doWork reads. For zip, destiny is a directory; for gzip, it
     * is the output file path.
     */
    public static Bundle createArgs(int method, String path, String destiny, boolean deleteOrigin) {
        Bundle args = new Bundle();
        args.putInt("method", method);
        args.putString("path", path);
        args.putString("dest", destiny);
        args.putBoolean("delete", deleteOrigin);
        return args;
    }

    // Result state 1 means success, 2 means failure; method 0 is zip, 1 is gzip.
    @Override
    public DownloadResult doWork() {
        if (null == input) {
            Log.e(TAG, "Input is null.");
            return new DownloadResult(2, null);
        }

        // A missing method key defaults to 0, so arguments without it are unzipped.
        int method = input.getInt("method", 0);
        String path = input.getString("path");
        String destiny = input.getString("dest");
        boolean deleteOrigin = input.getBoolean("delete");

        if (0 != method && 1 != method) {
            Log.e(TAG, String.format("Unpack method not support, method: %d", method));
            return new DownloadResult(2, null);
        }

        // TextUtils.isEmpty treats null and empty strings alike, so absent keys fail here.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(destiny)) {
            Log.e(TAG, String.format("Unpack params absent, path: %s, destiny: %s", path, destiny));
            return new DownloadResult(2, null);
        }

        if (0 == method) {
            return unzip(path, destiny, deleteOrigin);
        } else {
            return unGzip(path, destiny, deleteOrigin);
        }
    }

    private DownloadResult unzip(String path, String destiny, boolean deleteOrigin) {
        boolean success = false;
        FileInputStream fis = null;
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        ZipEntry entry;
        String entryName;
        File file, dir;
        int bytes;
        byte[] buffer;
        try {
            // noinspection resource
            fis = new FileInputStream(path);
            // noinspection resource
            zis = new ZipInputStream(fis);
            //noinspection ResultOfMethodCallIgnored
            new File(destiny).mkdirs();
            // The canonical destination, with symlinks and dot segments resolved, is the base
            // every entry is compared against.
            String destinyPath = new File(destiny).getCanonicalPath();
            buffer = new byte[8 * 1024];
            while (null != (entry = zis.getNextEntry())) {
                entryName = entry.getName();
                // An entry pointing outside the destination ends the extraction.
                file = new File(destiny, entryName);
                // Returning from inside try still runs the finally block, so the streams are
                // closed and the archive is deleted if requested. Files already written stay in
                // place.
                if (!isInside(destinyPath, file)) {
                    return new DownloadResult(2, null);
                }
                if (entry.isDirectory()) {
                    dir = file;
                } else {
                    dir = file.getParentFile();
                }
                // A directory entry creates itself, and a file entry creates its parent, since an
                // archive may list a file before or without its folder.
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        Log.e(TAG, String.format("Directory %s not exist and make failed.", dir.getAbsolutePath()));
                        return new DownloadResult(2, null);
                    }
                }
                if (entry.isDirectory()) {
                    zis.closeEntry();
                    continue;
                }

                // An existing file at this path is overwritten.
                fos = new FileOutputStream(file);
                while (-1 != (bytes = zis.read(buffer))) {
                    fos.write(buffer, 0, bytes);
                }
                fos.close();
                // Clearing fos after closing keeps the finally block from closing this entry's
                // stream a second time.
                fos = null;
                zis.closeEntry();
            }
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "Unzip failed because it throw an exception.", e);
        } finally {
            IoUtils.closeQuietly(zis);
            IoUtils.closeQuietly(fos);
            // The source is deleted on failure as well as on success.
            if (deleteOrigin) {
                new File(path).delete();
            }
        }

        if (success) {
            Bundle bundle = new Bundle();
            bundle.putString("dest", destiny);
            return new DownloadResult(1, bundle);
        }

        return new DownloadResult(2, null);
    }

    private static boolean isInside(String basePath, File file) throws IOException {
        String filePath = file.getCanonicalPath();
        // Appending the separator stops a sibling such as /data/out2 from passing as inside
        // /data/out. Example: with destination /data/out, an entry named ../x resolves to /data/x
        // and is rejected.
        return filePath.equals(basePath) || filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    private DownloadResult unGzip(String path, String destiny, boolean deleteOrigin) {
        boolean success = false;
        InputStream is = null;
        FileOutputStream os = null;
        // destiny is the output file, so only its parent directories are created before it is
        // opened for writing.
        try {
            // noinspection resource
            is = new FileInputStream(path);
            is = new GZIPInputStream(is);
            //noinspection ResultOfMethodCallIgnored
            new File(destiny).getParentFile().mkdirs();
            // noinspection resource
            os = new FileOutputStream(destiny);
            byte[] buffer = new byte[8 * 1024];
            int bytes;
            while (-1 != (bytes = is.read(buffer))) {
                os.write(buffer, 0, bytes);
            }
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "UnGzip failed because it throw an exception.", e);
        } finally {
            // The variable is holds the outer gzip stream, and closing it also closes the file
            // stream it wraps.
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(os);
            if (deleteOrigin) {
                new File(path).delete();
            }
        }

        if (success) {
            Bundle bundle = new Bundle();
            bundle.putString("dest", destiny);
            return new DownloadResult(1, bundle);
        }

        return new DownloadResult(2, null);
    }
}
