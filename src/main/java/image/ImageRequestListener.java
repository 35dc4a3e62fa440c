/*
 * Base listener for image loads that keeps the page context given to its constructor. It ignores a
 * success, logs a failure with the request url (or null) under the tag ImageRequestListener, and
 * reports itself as not reusable; subclasses override what they need.
 */
package image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

/**
 * Listener bound to a context; override the outcome that is wanted.
 */
public abstract class ImageRequestListener implements ImageLoadListener {

    private final Context context;

    public ImageRequestListener(Context context) {
        this.context = context;
    }

    @Override
    public void onLoadSuccess(ImageRequest2 request, Drawable drawable) {
    }

    @Override
    public void onLoadFailed(ImageRequest2 request, Throwable throwable) {
        Log.w("ImageRequestListener", "load failed " + (request != null ? request.getUrl() : null), throwable);
    }

    @Override
    public boolean isReusable() {
        return false;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
