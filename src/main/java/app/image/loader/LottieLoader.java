/*
 * Loads a Lottie animation from a folder holding data.json, either in the app's assets or on disk,
 * and returns a drawable along with any image assets the composition names. loadLottie parses the
 * JSON synchronously, then starts one load per image asset. Asset images decode at once on the
 * calling thread, while file images go through an asynchronous fetch whose ImageLoadListener
 * reports back. Loaded images pass through onImageLoaded, and failed ones count the shared latch
 * down directly. loadLottie waits on that latch before checking how many bitmaps arrived.
 */
package app.image.loader;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import drawable.CloseableBitmap2;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import model.LottieLoadResult;
import pipeline.ImageLoader2;
import pipeline.ImageRequest2;
import pipeline.LoadResult;
import app.AppContext;
import task.ImageCache;
import app.util4.AppUtils;
import app.util4.BitmapUtils;
import app.util4.FrescoImageLoader;

public class LottieLoader implements ImageLoader2 {
    /**
     * Shared bitmap scaler, created by ImageLoadListener and null until the first image needs
     * resizing.
     */
    ImageCache<Pair<LottieImageAsset, CloseableBitmap2>, CloseableBitmap2, String> imageCache;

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
        return null;
    }

    @Override
    public void process(LoadChain chain, LoadCallback callback) {
        callback.onResult(loadLottie(chain));
    }

    /**
     * Fails for a missing path, a folder without data.json, unparsable JSON, or, when the request
     * needs all images, fewer bitmaps than assets. Otherwise it succeeds with the drawable and the
     * bitmap map, which is null when the composition has no images.
     */
    private LoadResult loadLottie(LoadChain chain) {
        ImageRequest2 request = chain.request();
        String path = request.getLocalPath();
        if (TextUtils.isEmpty(path)) {
            return LoadResult.failure(new IllegalArgumentException("Local path is null"));
        }
        boolean fromAssets = request.isFromAssets();
        InputStream inputStream;
        AssetManager am = AppContext.getContext().getAssets();
        if (fromAssets) {
            String[] files;
            try {
                files = am.list(path);
            } catch (IOException e) {
                return LoadResult.failure(e);
            }
            boolean exist = false;
            // An empty or null listing is treated as a missing folder.
            if (files == null || files.length == 0) {
                return LoadResult.failure(new FileNotFoundException("Lottie file: " + path + " not found!"));
            }
            for (String file : files) {
                if ("data.json".equals(file)) {
                    exist = true;
                    break;
                }
            }
            if (exist) {
                try {
                    inputStream = am.open(path + File.separator + "data.json");
                } catch (IOException e) {
                    return LoadResult.failure(e);
                }
            } else {
                return LoadResult.failure(new FileNotFoundException("Lottie json file: " + path + " not found!"));
            }
        } else {
            File f = new File(path);
            File data = new File(path + File.separator + "data.json");
            // On disk the path must be an existing directory that contains data.json, so a plain
            // file at the path fails here.
            if (f.isFile() || !f.exists() || !data.exists()) {
                return LoadResult.failure(new FileNotFoundException("Lottie file: " + path + " not found!"));
            } else {
                try {
                    inputStream = new FileInputStream(data);
                } catch (FileNotFoundException e) {
                    return LoadResult.failure(e);
                }
            }
        }
        // The path serves as the parser's cache key, and getValue is null when parsing fails.
        LottieComposition composition = (LottieComposition) LottieCompositionFactory.fromJsonInputStreamSync(inputStream, path).getValue();
        if (composition == null) {
            return LoadResult.failure(new FileNotFoundException("Lottie file: " + path + " load failed!"));
        }
        final Map<String, LottieImageAsset> images = composition.getImages();
        final int imageCount = images != null ? images.size() : 0;
        Map<String, CloseableBitmap2> bitmaps = null;
        if (composition.hasImages() && imageCount > 0) {
            if (AppUtils.isDebuggable()) {
                Log.d("LottieLoaderProcessor", "Lottie with image { " + path + " }");
            }
            bitmaps = new HashMap<>(imageCount);
            final Map<String, CloseableBitmap2> bitmapsRef = bitmaps;
            // One count per image asset. For example, with 3 images the wait ends once 3 loads
            // have reported, or at the timeout.
            final CountDownLatch latch = new CountDownLatch(imageCount);
            for (Map.Entry<String, LottieImageAsset> entry : images.entrySet()) {
                LottieImageAsset image = entry.getValue();
                if (fromAssets) {
                    try {
                        loadAssetImage(am, path, latch, bitmapsRef, image);
                    } catch (IOException e) {
                        // An asset image that cannot be opened aborts the whole load, even if
                        // earlier images were already decoded.
                        return LoadResult.failure(e);
                    }
                } else {
                    loadFileImage(path, latch, bitmapsRef, image);
                }
            }
            // Wait at most 5 seconds for the image assets to be loaded.
            if (latch.getCount() > 0) {
                try {
                    latch.await(5000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    return LoadResult.failure(e);
                }
            }
        }
        if (composition.hasImages() && request.needAllImages()) {
            // With 3 assets and only 2 bitmaps stored, because one failed or timed out, this
            // fails. Without needAllImages the partial map is returned.
            if (bitmaps == null || bitmaps.size() < imageCount) {
                return LoadResult.failure(new FileNotFoundException("Lottie file: " + path + " load failed!"));
            }
        }
        com.airbnb.lottie.LottieDrawable lotDrawable = new com.airbnb.lottie.LottieDrawable();
        lotDrawable.setComposition(composition);
        return LoadResult.success(new LottieLoadResult(lotDrawable, bitmaps));
    }

    private void loadAssetImage(AssetManager am, String path, CountDownLatch latch, Map<String, CloseableBitmap2> bitmaps, LottieImageAsset image) throws IOException {
        Bitmap bitmap;
        // The asset's directory name and file name are appended to the folder path and joined to
        // each other without a separator.
        try (InputStream in = am.open(path + File.separator + image.getDirName() + image.getFileName())) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap != null) {
            onImageLoaded(latch, bitmaps, image, new CloseableBitmap2(bitmap));
        } else {
            // An undecodable image still counts down, so the wait does not run until its timeout.
            latch.countDown();
        }
    }

    private void loadFileImage(String path, CountDownLatch latch, Map<String, CloseableBitmap2> bitmaps, LottieImageAsset image) {
        // The fetch asks for the asset's own size and answers on ImageLoadListener, which may
        // still rescale the bitmap it receives.
        FrescoImageLoader.fetchBitmapSized("file:///" + path + File.separator + image.getDirName() + image.getFileName(),
                image.getWidth(), image.getHeight(),
                null, new ImageLoadListener(this, image, latch, bitmaps));
    }

    final void onImageLoaded(CountDownLatch latch, @NonNull Map<String, CloseableBitmap2> bitmaps,
                             LottieImageAsset image, CloseableBitmap2 result) {
        // Writes to the shared HashMap are serialized on the loader because images report from
        // separate callbacks.
        synchronized (this) {
            if (AppUtils.isDebuggable()) {
                Log.d("LottieLoaderProcessor", "Load image " + image.getId() + " size = " + BitmapUtils.getBitmapSize(result.getBitmap()) /
                        1024 + " kb, recycled = " + result.getBitmap().isRecycled());
            }
            bitmaps.put(image.getId(), result);
        }
        // Counting down after the put means loadLottie sees every stored bitmap once the latch
        // reaches zero.
        latch.countDown();
    }

}
