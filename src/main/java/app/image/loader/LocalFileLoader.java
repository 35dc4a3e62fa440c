/*
 * In process, checks whether a plain file exists at the local path with no MD5 check required. If
 * so, it marks the chain ready and completes with true; otherwise it completes with false. A
 * missing path, or a required MD5 check with no MD5 given, yields a failure instead.
 */
package app.image.loader;

import android.text.TextUtils;

import java.io.File;

import pipeline.ImageLoader2;
import pipeline.ImageRequest2;
import pipeline.LoadResult;
import pipeline.MutableRequest;

public class LocalFileLoader implements ImageLoader2 {

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public String getTaskKey(LoadChain chain) {
        return null;
    }

    @Override
    public LoadResult preProcess(LoadChain chain) {
        return null;
    }

    @Override
    public void process(LoadChain chain, LoadCallback callback) {
        callback.onResult(checkLocal(chain));
    }

    private LoadResult checkLocal(LoadChain chain) {
        ImageRequest2 request = chain.request();
        String path = request.getLocalPath();
        if (TextUtils.isEmpty(path)) {
            return LoadResult.failure(new IllegalStateException("Local path should be given!"));
        }
        if (request.needCheckMd5() && TextUtils.isEmpty(request.getMd5())) {
            return LoadResult.failure(new IllegalStateException("MD5 should be given!"));
        }
        File file = new File(path);
        // An MD5-checked request never counts as present here, even when its file exists, because
        // no hash is computed.
        if (file.exists() && file.isFile() && !request.needCheckMd5()) {
            ((MutableRequest) chain).setResourceReady(true);
            return LoadResult.complete(true);
        }
        return LoadResult.complete(false);
    }

}
