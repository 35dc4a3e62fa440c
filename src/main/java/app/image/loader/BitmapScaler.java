/*
 * Scales a decoded bitmap to the width and height declared by a Lottie image asset. It runs as an
 * ImageCache job, which ImageLoadListener starts when a fetched bitmap does not match the asset's
 * size, passing a ScaleCallback as the listener.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.util.Pair;

import drawable.CloseableBitmap2;
import com.airbnb.lottie.LottieImageAsset;
import task.ImageCache;

class BitmapScaler extends ImageCache<Pair<LottieImageAsset, CloseableBitmap2>, CloseableBitmap2, String> {
    final ImageLoadListener listener;

    BitmapScaler(ImageLoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected CloseableBitmap2 doWork(Pair<LottieImageAsset, CloseableBitmap2> p) {
        CloseableBitmap2 drawable = p.second;
        LottieImageAsset lotImage = p.first;
        // With filter set to true the pixels are interpolated, and the asset size becomes the new
        // size, so a 200x100 bitmap with a 100x50 asset gives a 100x50 result.
        Bitmap resultBitmap = Bitmap.createScaledBitmap(drawable.getBitmap(),
                lotImage.getWidth(), lotImage.getHeight(),
                true);
        if (resultBitmap != null) {
            // The same CloseableBitmap2 is returned, now holding the scaled bitmap.
            drawable.setBitmap(resultBitmap);
        }
        return drawable;
    }

    @Override
    protected boolean isValid(CloseableBitmap2 drawable) {
        return drawable != null;
    }
}
