/*
 * Loads an SVGA animation bundled in the app's assets, reusing the parse callback and the
 * not-found reporting of SvgaFileLoader. The request's local path names an asset directory. The
 * loader lists that directory and requires an entry named path plus ".svga". It then opens that
 * entry inside the directory and hands the stream to SVGAParser, with a cache key derived from the
 * path. loadSync returns null, so only the async path loads anything.
 */
package app.image.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.opensource.svgaplayer.SVGAParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import image.ImageLoadListener;
import image.ImageRequest2;
import imageload.LoadResult;
import app.AppContext;

public class SvgaAssetLoader extends SvgaFileLoader {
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
        AssetManager assets = context.getAssets();
        String[] list;
        try {
            // An IO error while listing is passed on as the failure itself.
            list = assets.list(path);
        } catch (IOException e) {
            callback.onResult(LoadResult.failure(e));
            return;
        }
        // An empty or null listing means the directory is absent or holds nothing, and both are
        // reported as not found.
        if (list == null || list.length == 0) {
            reportFileNotFound(path, callback);
            return;
        }
        //校验资源内是否存在svga
        boolean exist = false;
        String fileName = "";
        for (String name : list) {
            // Example: for path "gift" the listing must contain "gift.svga", and the asset opened
            // is "gift/gift.svga".
            if (!TextUtils.isEmpty(name) && name.equals(path + ".svga")) {
                exist = true;
                fileName = path + ".svga";
                break;
            }
        }
        if (!exist) {
            reportFileNotFound(path, callback);
            return;
        }

        InputStream stream = null;
        try {
            stream = assets.open(path + File.separator + fileName);
        } catch (IOException ex) {
            callback.onResult(LoadResult.failure(ex));
            return;
        }
        SVGAParser parser = new SVGAParser(context);
        // The outcome arrives through createParseCompletion, which turns the parsed entity into an
        // SVGADrawable or into a failure naming the path.
        parser.parse(stream, NeteaseMusicUtils.toCacheKey(path), createParseCompletion(path, callback));
    }

    @Override
    public String getCacheKey(LoadChain chain) {
        return null;
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
