/*
 * Runs the normal file download and, on success, unpacks the archive into a sibling directory
 * named after it plus UNZIP_DIR_SUFFIX, e.g. song.zip becomes song.zip_unzipdir. The result's file
 * then points at that directory, and a failure of either step marks the result as an error.
 */
package app.download4;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

import app.util4.FileUtils2;
import download.DownloadResult;
import download.DownloadTask;
import net.rentarex.BaseRequest;
import network2.NetLog;

public class ZipDownloadResponseHandler extends FileDownloadResponseHandler {

    public static String UNZIP_DIR_SUFFIX = "_unzipdir";

    public ZipDownloadResponseHandler(DownloadTask downloadTask) {
        super(downloadTask);
    }

    @Override
    public DownloadResult parse(BaseRequest request, Response response) throws IOException {
        DownloadResult result = super.parse(request, response);
        if (result.isSuccess()) {
            File downloadFile = result.file;
            File unzipFileDir = new File(downloadFile.getParentFile(), downloadFile.getName() + UNZIP_DIR_SUFFIX);
            boolean dirExisted = unzipFileDir.exists();
            // Clears what an earlier extraction left behind before unpacking again.
            if (dirExisted) {
                FileUtils2.deleteRecursively(unzipFileDir);
            }
            // mkdirs must succeed before unzipping is tried; the archive file itself is left in
            // place.
            boolean unzipResult = unzipFileDir.mkdirs() && FileUtils2.unzipFile(unzipFileDir, downloadFile.getAbsolutePath());
            NetLog.debugWithTag("unzip", "result:" + unzipResult);
            if (unzipResult) {
                result.file = unzipFileDir;
            } else {
                result.markError();
            }
        }
        return result;
    }
}
