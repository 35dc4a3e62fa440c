/*
 * Checks whether the local path is an unpacked Lottie folder, meaning a directory that holds
 * data.json. preProcess marks the chain ready when it is, and fails when it is not and no URL is
 * given. It also records in the isFile field whether a plain file sits at the path. process reads
 * that field, so it has to run after preProcess on the same instance, and it deletes that file.
 */
package app.image.loader;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

import pipeline.ImageLoader2;
import pipeline.ImageRequest2;
import pipeline.LoadResult;
import pipeline.MutableRequest;

public class DirectoryLoader implements ImageLoader2 {
    // Set when the local path is a plain file that has to be removed in process().
    private boolean isFile = false;

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getTaskKey(LoadChain chain) {
        return null;
    }

    @Override
    public LoadResult preProcess(LoadChain chain) {
        ImageRequest2 request = chain.request();
        String localPath = request.getLocalPath();
        if (TextUtils.isEmpty(localPath)) {
            return LoadResult.failure(new IllegalStateException("Local path should be given!"));
        }
        File file = new File(localPath);
        File dataJson = new File(localPath + File.separator + "data.json");
        boolean pathIsFile = file.isFile();
        if (pathIsFile || !file.exists() || !dataJson.exists()) {
            // pathIsFile is false for a missing path and for a directory without data.json, so
            // only a plain file at the path is flagged for removal.
            isFile = pathIsFile;
            if (TextUtils.isEmpty(request.getUrl())) {
                return LoadResult.failure(new FileNotFoundException("Resource file [" + localPath + "] not found"));
            }
        } else {
            ((MutableRequest) chain).setResourceReady(true);
        }
        return isFile ? null : LoadResult.complete(true);
    }

    @Override
    public void process(LoadChain chain, LoadCallback callback) {
        ImageRequest2 request = chain.request();
        String path = request.getLocalPath();
        if (isFile) {
            File file = new File(path);
            file.delete();
        }
        callback.onResult(null);
    }

}
