/*
 * Routes the outcome of one BitmapScaler job back to LottieLoader.onImageLoaded for the image held
 * by its ImageLoadListener, so the latch is counted down after either success or failure.
 */
package app.image.loader;

import android.util.Pair;

import listener2.RequestListener2;
import drawable.CloseableBitmap2;
import com.airbnb.lottie.LottieImageAsset;

class ScaleCallback implements RequestListener2<Pair<LottieImageAsset, CloseableBitmap2>, CloseableBitmap2, String> {
    final ImageLoadListener listener;

    ScaleCallback(ImageLoadListener listener) {
        this.listener = listener;
    }

    @Override public void onCancellation(Pair<LottieImageAsset, CloseableBitmap2> item, CloseableBitmap2 result, String param) {}

    @Override public boolean isCancelled() {
        return true;
    }

    @Override
    public void onFailure(Pair<LottieImageAsset, CloseableBitmap2> item, CloseableBitmap2 result, String param, Throwable e) {
        // If scaling fails, the unscaled bitmap from the request pair is stored instead, so the
        // image still counts as loaded.
        listener.lottieLoader.onImageLoaded(
                listener.latch,
                listener.bitmaps,
                listener.lottieImage,
                item.second);
    }

    @Override
    public void onSuccess(Pair<LottieImageAsset, CloseableBitmap2> item, CloseableBitmap2 result, String param) {
        listener.lottieLoader.onImageLoaded(
                listener.latch,
                listener.bitmaps,
                listener.lottieImage,
                result);
    }
}
