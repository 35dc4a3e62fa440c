/*
 * Downloads a request's resource to disk. preProcess completes at once when an earlier loader has
 * already marked the chain ready. Otherwise process runs a DownloadTask synchronously into a temp
 * file beside the target and reports the outcome. Subclasses change the target through mapPath and
 * act on a successful download through onDownloaded, as ZipLoader does to unpack archives.
 */
package app.image.loader;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import download.DownloadResult;
import download.DownloadTask;
import app.network.error.BaseCheckedException;
import app.network.error.LibraryException;
import pipeline.ImageLoader2;
import pipeline.ImageRequest2;
import pipeline.LoadResult;
import app2.RequestFactory;
import app.util4.AppUtils;

public class DownloadLoader implements ImageLoader2 {

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getTaskKey(LoadChain chain) {
        // The key uses the mapped path, so a subclass's key follows its own download target.
        return "download_" + mapPath(chain.request().getLocalPath());
    }

    @Override
    public LoadResult preProcess(LoadChain chain) {
        boolean preloaded = chain.isResourceReady();
        if (AppUtils.isDebuggable() && !preloaded) {
            ImageRequest2 request = chain.request();
            Log.d("ResourceDownload", "preload = " + request.isPreload() + ", md5 = " + request.getMd5() + ", url = " + request.getUrl() + ", file = " + request.getLocalPath());
        }
        return preloaded ? LoadResult.complete(true) : null;
    }

    @Override
    public void process(LoadChain chain, LoadCallback callback) {
        callback.onResult(download(chain));
    }

    /**
     * Creates the target's grandparent and parent directories one level each, and makes the local
     * path a directory when it differs from the target. It then downloads through a temp file and
     * returns onDownloaded's result on success, or a failure otherwise.
     */
    private LoadResult download(LoadChain chain) {
        ImageRequest2 request = chain.request();
        String filePath = request.getLocalPath();
        File file = new File(filePath);
        File zipFile = new File(mapPath(filePath));
        File parentFile = zipFile.getParentFile();
        File grandParentFile = parentFile.getParentFile();
        if (!grandParentFile.exists()) {
            grandParentFile.mkdir();
        }
        if (!parentFile.exists()) {
            parentFile.mkdir();
        }
        // When mapPath changes the path, for example "/res/anim" to "/res/anim_zip", the local
        // path "/res/anim" is created as a directory. With no mapping, file equals zipFile and
        // nothing is made.
        if (!file.exists() && !file.equals(zipFile)) {
            file.mkdir();
        }
        File f;
        try {
            // The temp file is created in the target's own directory and named after the target
            // plus a generated suffix.
            f = File.createTempFile(zipFile.getName(), null, parentFile);
        } catch (IOException e) {
            return LoadResult.failure(e);
        }
        DownloadTask task = new DownloadTask.Builder()
                .setUrl(request.getUrl())
                .setTempFile(f)
                .setDeleteTempFileOnFail(true)
                .setDestDir(zipFile.getParent())
                .setDestFileName(zipFile.getName())
                .setMd5(request.getMd5())
                .setNeedUnZip(request.needUnzip())
                .build();
        DownloadResult result;
        try {
            result = RequestFactory.executeTask(task, null);
            if (result.isSuccess()) {
                return onDownloaded(chain, request, result);
            }
            // On an unsuccessful result the file it names is deleted before the failure below is
            // built.
            result.file.delete();
        } catch (IOException e) {
            return LoadResult.failure(e);
        } catch (BaseCheckedException e) {
            return LoadResult.failure(e);
        }
        return LoadResult.failure(new LibraryException("Download failed, url = " + request.getUrl() + ", result = " + result.resultCode));
    }

    /**
     * Hook for subclasses. The base version returns null for a successful download.
     */
    protected LoadResult onDownloaded(LoadChain chain, ImageRequest2 request, DownloadResult result) {
        return null;
    }

    // Maps the request's local path to the path the download is written to.
    protected String mapPath(String path) {
        return path;
    }

}
