/*
 * Forwards invalidation and scheduling requests from child drawables to an owning drawable, so
 * children redraw and animate through their parent. It also stores an alpha and a color filter
 * that the owner can apply to children it attaches later.
 */
package loading;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class DrawableCallback implements Drawable.Callback {

    /**
     * 255 is fully opaque, so children attached before any setAlpha call draw at full opacity.
     */
    private int alpha = 255;
    private ColorFilter colorFilter;
    private final Drawable owner;

    public DrawableCallback(Drawable owner) {
        this.owner = owner;
    }

    public int getAlpha() {
        return alpha;
    }

    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        owner.invalidateSelf();
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        owner.scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        owner.unscheduleSelf(what);
    }
}
