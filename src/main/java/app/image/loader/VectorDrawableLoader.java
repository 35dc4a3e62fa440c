/*
 * Builds an animated vector drawable from the request's resource id, entirely in preProcess. It
 * prefers the context of the request's owner and falls back to the app context. process always
 * completes with false.
 */
package app.image.loader;

import android.content.Context;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import pipeline.ContextOwner;
import pipeline.ImageLoader2;
import pipeline.ImageRequest2;
import pipeline.LoadResult;
import app.AppContext;

public class VectorDrawableLoader implements ImageLoader2 {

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
        ImageRequest2 request = chain.request();
        int resId = request.getResId();
        ContextOwner owner = request.getContextOwner();
        Context context = owner != null ? owner.getContext() : null;
        AnimatedVectorDrawableCompat compat = AnimatedVectorDrawableCompat.create(context != null ? context : AppContext.getContext(), resId);
        if (compat != null) {
            // AnimatedVectorDrawableCompat.create returns null when the resource cannot be
            // inflated, which leads to a false completion instead of a success.
            return LoadResult.success(compat);
        }
        return LoadResult.complete(false);
    }

    @Override
    public void process(LoadChain chain, LoadCallback callback) {
        callback.onResult(LoadResult.complete(false));
    }

}
