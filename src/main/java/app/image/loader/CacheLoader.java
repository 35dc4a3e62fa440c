/*
 * Checks whether a request's local file is already usable before any download. preProcess rejects
 * a request with no local path, or one that needs an MD5 check but carries no MD5. It marks the
 * chain ready when a plain file exists and no check is needed. process computes and compares the
 * MD5 and deletes a mismatching file or a directory found at the path. It reports a failure only
 * when nothing is ready and the request has no URL to fall back on.
 */
package app.image.loader;

import android.text.TextUtils;

import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.io.File;
import java.io.FileNotFoundException;

import pipeline.ImageLoader2;
import pipeline.ImageRequest2;
import pipeline.LoadResult;
import pipeline.MutableRequest;

public class CacheLoader implements ImageLoader2 {

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getTaskKey(LoadChain chain) {
        // The key depends only on the local path, for example "cache_/a/b.png".
        return "cache_" + chain.request().getLocalPath();
    }

    @Override
    public LoadResult preProcess(LoadChain chain) {
        ImageRequest2 request = chain.request();
        String path = request.getLocalPath();
        if (TextUtils.isEmpty(path)) {
            return LoadResult.failure(new IllegalStateException("Local path should be given!"));
        }
        if (request.needCheckMd5() && TextUtils.isEmpty(request.getMd5())) {
            return LoadResult.failure(new IllegalStateException("MD5 should be given!"));
        }
        File file = new File(path);
        boolean exists = file.exists();
        if (exists && file.isFile() && !request.needCheckMd5()) {
            ((MutableRequest) chain).setResourceReady(true);
            return LoadResult.complete(true);
        }
        // A path that exists but still needs work (an MD5 to verify, or something other than a
        // plain file) returns null, while a missing path completes at once.
        return exists ? null : LoadResult.complete(true);
    }

    @Override
    public void process(LoadChain chain, LoadCallback callback) {
        ImageRequest2 request = chain.request();
        String path = request.getLocalPath();
        File file = new File(path);
        boolean ready = false;
        if (file.exists()) {
            if (file.isFile()) {
                if (request.needCheckMd5()) {
                    String localMd5 = NeteaseMusicUtils.getFileMd5(path);
                    if (!request.getMd5().equals(localMd5)) {
                        // A file whose MD5 differs is removed so it is not reused, and ready stays
                        // false.
                        file.delete();
                    } else {
                        ((MutableRequest) chain).setResourceReady(true);
                        ready = true;
                    }
                } else {
                    ((MutableRequest) chain).setResourceReady(true);
                    ready = true;
                }
            } else {
                file.delete();
            }
        }
        // With no URL this fails, unless the file above was found ready.
        if (!ready && TextUtils.isEmpty(request.getUrl())) {
            callback.onResult(LoadResult.failure(new FileNotFoundException("Resource file [" + path + "] not found")));
            return;
        }
        callback.onResult(null);
    }

}
