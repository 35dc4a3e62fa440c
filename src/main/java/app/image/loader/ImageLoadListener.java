/*
 * Receives one Lottie image asset's bitmap from the fetch started by LottieLoader.loadFileImage
 * and hands it back through onImageLoaded. When the bitmap's size differs from the asset's, it is
 * first rescaled through the loader's shared BitmapScaler. A failed load only counts the latch
 * down, so the bitmap map lacks that entry and LottieLoader sees a missing image.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.Pair;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import drawable.BitmapConsumer;
import drawable.CloseableBitmap2;
import com.airbnb.lottie.LottieImageAsset;

class ImageLoadListener implements BitmapConsumer {
    final LottieLoader lottieLoader;
    final LottieImageAsset lottieImage;
    final CountDownLatch latch;
    final Map bitmaps;

    ImageLoadListener(LottieLoader lottieLoader, LottieImageAsset lottieImage, CountDownLatch latch, Map bitmaps) {
        this.lottieLoader = lottieLoader;
        this.lottieImage = lottieImage;
        this.latch = latch;
        this.bitmaps = bitmaps;
    }

    @Override
    public void onResult(CloseableBitmap2 result) {
        Bitmap bitmap = result.getBitmap();
        if (bitmap.getWidth() == lottieImage.getWidth() && bitmap.getHeight() == lottieImage.getHeight()) {
            lottieLoader.onImageLoaded(latch, bitmaps, lottieImage, result);
        } else {
            // Rescale to the size declared by the Lottie asset before storing it.
            if (lottieLoader.imageCache == null) {
                // The scaler is created on first need and kept on the LottieLoader, so later
                // mismatching images reuse it.
                lottieLoader.imageCache = new BitmapScaler(this);
            }
            lottieLoader.imageCache.execute(Pair.create(lottieImage, result), new ScaleCallback(this));
        }
    }

    @Override
    public void onFailure() {
        Log.e("LottieLoaderProcessor", "Load image failed " + lottieImage.getId());
        latch.countDown();
    }
}
