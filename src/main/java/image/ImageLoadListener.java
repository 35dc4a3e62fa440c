package image;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Result of one image request loaded by {@link ImageLoader#load}. Exactly one of onLoadSuccess and
 * onLoadFailed is called, on the main thread.
 */
public interface ImageLoadListener {

    void onLoadSuccess(ImageRequest2 request, Drawable drawable);

    void onLoadFailed(ImageRequest2 request, Throwable throwable);

    /**
     * Whether the listener may serve more than one request.
     */
    boolean isReusable();

    /**
     * The page the load is for; the load is dropped once it has been collected.
     */
    Context getContext();
}
