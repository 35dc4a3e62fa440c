/*
 * Shows a placeholder until a remote image loaded through ImageLoader arrives, then draws that
 * image instead, sized to this drawable's bounds. Each loadImage call closes the previous image,
 * bumps a generation counter and starts a request whose listener installs its result only if no
 * later call has come in. Bounds, alpha and color filter go to both children. Alpha and filter are
 * also kept in the DrawableCallback so that children installed later pick them up. The intrinsic
 * size is simply the current bounds.
 */
package loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util4.StringUtils;

import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;

import java.io.Closeable;

import image.ImageLoadListener;
import image.ImageLoader;
import image.ImageRequest2;
import image.ImageRequestListener;

import app.util2.IoUtils;

public class RemoteImageDrawable extends Drawable {


    private Drawable placeholderDrawable;
    private Drawable imageDrawable;
    private final DrawableCallback callback = new DrawableCallback(this);
    /**
     * Read only when needAutoSize is false. FIT_CENTER is the only value that changes behaviour:
     * it reshapes the bounds to the image's aspect ratio.
     */
    private ScalingUtils.ScaleType scaleType;
    /**
     * Each request captures the value this counter has after its own increment. A callback whose
     * captured value no longer matches belongs to a superseded request.
     */
    private int loadGeneration;

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (imageDrawable != null) {
            imageDrawable.draw(canvas);
        } else if (placeholderDrawable != null) {
            placeholderDrawable.draw(canvas);
        }
    }

    public void loadImage(Context context, String url, String backupUrl, final boolean needAutoSize, final ImageLoadListener listener) {
        // Unwraps a ScaleTypeDrawable to reach the loaded drawable itself, since that inner
        // drawable is the one that may be Closeable.
        Drawable image = imageDrawable instanceof ScaleTypeDrawable ? ((ScaleTypeDrawable) imageDrawable).getDrawable() : imageDrawable;
        if (image instanceof Closeable) {
            IoUtils.closeQuietly((Closeable) image);
        }
        // Cleared before the URL check, so a call with no usable URL falls back to drawing the
        // placeholder.
        imageDrawable = null;
        // Incremented even when both URLs are blank, so that call also voids any request still in
        // flight.
        final int generation = ++loadGeneration;
        // Returns only when both URLs are blank; either one alone is enough to start a load.
        if (!StringUtils.isNotBlank(url) && !StringUtils.isNotBlank(backupUrl)) {
            return;
        }
        ImageRequestListener imageRequestListener = new ImageRequestListener(context) {
            @Override
            public void onLoadSuccess(ImageRequest2 imageRequest, Drawable drawable) {
                // A request overtaken by a later loadImage drops its image.
                if (generation != loadGeneration) {
                    if (drawable instanceof Closeable) {
                        IoUtils.closeQuietly((Closeable) drawable);
                    }
                    return;
                }
                // With auto size the drawable is used as delivered. Otherwise it is wrapped to
                // stretch (FIT_XY) over this drawable's bounds.
                if (needAutoSize) {
                    imageDrawable = drawable;
                } else {
                    imageDrawable = new ScaleTypeDrawable(drawable, ScalingUtils.ScaleType.FIT_XY);
                    if (scaleType == ScalingUtils.ScaleType.FIT_CENTER) {
                        int h = getBounds().height();
                        // Keeps the height and derives the width from the image's aspect ratio.
                        // Example: bounds 100 high and an image 200 wide by 400 high give w = 100
                        // / 400 * 200 = 50. setBounds then reaches onBoundsChange, which resizes
                        // both children.
                        int w = (int) (h / (float) imageDrawable.getIntrinsicHeight() * imageDrawable.getIntrinsicWidth());
                        setBounds(0, 0, w, h);
                    }
                }

                // The new image was created after any earlier setAlpha or setColorFilter calls, so
                // the current bounds, alpha and filter are applied to it here.
                imageDrawable.setCallback(callback);
                imageDrawable.setBounds(getBounds());
                imageDrawable.setAlpha(callback.getAlpha());
                imageDrawable.setColorFilter(callback.getColorFilter());
                invalidateSelf();

                if (listener != null) {
                    // The listener gets the raw drawable, not the ScaleTypeDrawable wrapper.
                    listener.onLoadSuccess(imageRequest, drawable);
                }
            }

            @Override
            public void onLoadFailed(ImageRequest2 imageRequest, Throwable throwable) {
                if (listener != null) {
                    listener.onLoadFailed(imageRequest, throwable);
                }
            }
        };
        ImageLoader.getInstance().load(ImageRequest2
                .create(needAutoSize ? 4 : 1)
                .setUrl(url)
                .setBackupUrl(backupUrl)
                .setListener(imageRequestListener));
    }

    public void setPlaceholder(Drawable placeholderDrawable) {
        // Takes a copy through the constant state and mutates it, so the bounds, alpha and filter
        // set here stay off the caller's drawable. The argument must have a non-null constant
        // state.
        this.placeholderDrawable = placeholderDrawable.getConstantState().newDrawable().mutate();
        this.placeholderDrawable.setCallback(callback);
        this.placeholderDrawable.setBounds(getBounds());
        this.placeholderDrawable.setColorFilter(callback.getColorFilter());
        this.placeholderDrawable.setAlpha(callback.getAlpha());
    }

    @Override
    public int getIntrinsicHeight() {
        // The size comes from whoever sets the bounds, or from the FIT_CENTER reshaping, and not
        // from the image.
        return getBounds().height();
    }

    @Override
    public int getIntrinsicWidth() {
        return getBounds().width();
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (imageDrawable != null) {
            imageDrawable.setBounds(bounds);
        }
        if (placeholderDrawable != null) {
            placeholderDrawable.setBounds(bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (imageDrawable != null) {
            imageDrawable.setAlpha(alpha);
        }
        if (placeholderDrawable != null) {
            placeholderDrawable.setAlpha(alpha);
        }
        // Remembered so an image that arrives later gets the same alpha.
        callback.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        if (imageDrawable != null) {
            imageDrawable.setColorFilter(colorFilter);
        }
        if (placeholderDrawable != null) {
            placeholderDrawable.setColorFilter(colorFilter);
        }
        // Remembered so that a later image or placeholder gets the same filter.
        callback.setColorFilter(colorFilter);
    }

}
