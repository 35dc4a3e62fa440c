/*
 * Downloads a resource as a zip to the local path plus "_zip", then unpacks it into a fresh
 * directory at the local path. The archive is deleted whether unpacking succeeds or fails, and a
 * failed unpack also removes the partly filled directory.
 */
package app.image.loader;

import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.io.File;
import java.util.zip.ZipException;

import download.DownloadResult;
import pipeline.ImageRequest2;
import pipeline.LoadResult;
import app.util4.FileUtils2;

public class ZipLoader extends DownloadLoader {

    @Override
    public int getType() {
        return 2;
    }

    @Override
    protected String mapPath(String path) {
        return path + "_zip";
    }

    @Override
    protected LoadResult onDownloaded(LoadChain chain, ImageRequest2 request, DownloadResult result) {
        File zipFile = result.file;
        File zipDir = new File(request.getLocalPath());
        if (zipDir.exists()) {
            NeteaseMusicUtils.deleteFile(zipDir, true);
        }
        // If mkdirs returns false, unzipping is skipped and the step counts as a failure.
        boolean created = zipDir.mkdirs();
        boolean success = created && FileUtils2.unzipFile(zipDir, zipFile.getAbsolutePath());
        if (success) {
            zipFile.delete();
            return null;
        } else {
            zipFile.delete();
            NeteaseMusicUtils.deleteFile(zipDir, true);
            return LoadResult.failure(new ZipException("Unzip failed, target = " + zipFile.getPath() + ", zipDir = " + zipDir.getPath()));
        }
    }

}
