/*
 * Removes whatever sits at the request's local path, whether a single file or a whole directory
 * tree, then reports a null result. preProcess does no checks, so an absent path simply finishes
 * with null.
 */
package app.image.loader;

import java.io.File;

import pipeline.ImageLoader2;
import pipeline.ImageRequest2;
import pipeline.LoadResult;
import app.util4.FileUtils2;

public class DeleteLoader implements ImageLoader2 {

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public String getTaskKey(LoadChain chain) {
        return "delete_" + chain.request().getLocalPath();
    }

    @Override
    public LoadResult preProcess(LoadChain chain) {
        return null;
    }

    @Override
    public void process(LoadChain chain, LoadCallback callback) {
        ImageRequest2 request = chain.request();
        String path = request.getLocalPath();
        File file = new File(path);
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else {
                // Directories go through the recursive helper because File.delete fails on a
                // non-empty directory.
                FileUtils2.deleteRecursively(file);
            }
        }
        callback.onResult(null);
    }

}
