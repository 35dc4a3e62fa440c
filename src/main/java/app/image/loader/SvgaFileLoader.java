/*
 * Loads an SVGA animation from a file on disk and delivers it as an SVGADrawable through the load
 * callback. loadAsync checks that the local path is a regular file, opens it and lets SVGAParser
 * parse it. The parser's key is the request's cache key, or the path when that key is empty.
 * Missing files and parse outcomes are turned into LoadResult values by two protected helpers,
 * which SvgaAssetLoader also uses. loadSync returns null, so only the async path does work.
 */
package app.image.loader;

import android.content.Context;
import android.text.TextUtils;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import image.ImageLoadListener;
import imageload.ImageLoader2;
import image.ImageRequest2;
import imageload.LoadResult;
import app.AppContext;

public class SvgaFileLoader implements ImageLoader2 {
    @Override
    public LoadResult loadSync(LoadChain chain) {
        return null;
    }

    @Override
    public void loadAsync(LoadChain chain, LoadCallback callback) {
        ImageRequest2 req = chain.request();
        ImageLoadListener binder = req.getListener();
        Context context = null;
        if (binder != null) {
            context = binder.getContext();
        }
        if (context == null) {
            context = AppContext.getContext();
        }
        String path = req.getLocalPath();

        File file = new File(path);
        // isFile is already false for a missing path, so directories and absent files both take
        // the not-found branch.
        if (file.isFile() && file.exists()) {
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(path);
            } catch (FileNotFoundException e) {
                callback.onResult(LoadResult.failure(e));
                return;
            }
            SVGAParser parser = new SVGAParser(context);
            // Example: with an empty request cache key and the path /sdcard/a.svga, the parser is
            // keyed by /sdcard/a.svga.
            String urlKey = TextUtils.isEmpty(req.getCacheKey()) ? path : req.getCacheKey();
            parser.parse(stream, urlKey, createParseCompletion(path, callback));
        } else {
            reportFileNotFound(path, callback);
        }
    }

    @Override
    public String getCacheKey(LoadChain chain) {
        return null;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    /**
     * Fails the request with a FileNotFoundException naming the path; nothing is thrown to the
     * caller.
     */
    protected void reportFileNotFound(String path, LoadCallback callback) {
        callback.onResult(LoadResult.failure(new FileNotFoundException("SVGA file : " + path + " load fail!")));
    }

    /**
     * Adapts SVGAParser's callback to LoadCallback: a parsed entity becomes a successful
     * SVGADrawable, and a parse error becomes a RuntimeException naming the path.
     */
    protected SVGAParser.ParseCompletion createParseCompletion(final String path, final LoadCallback callback) {
        return new SVGAParser.ParseCompletion() {

            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                callback.onResult(LoadResult.success(drawable));
            }

            @Override
            public void onError() {
                String msg = "SVGA file : " + path + " load fail!";
                callback.onResult(LoadResult.failure(new RuntimeException(msg)));
            }
        };
    }

}
