/*
 * Passes drawing, intrinsic size, opacity, bounds and color filter through to one wrapped
 * drawable. Its ConstantState produces further wrappers around that same inner instance.
 */
package loading;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WrapperDrawable extends Drawable {

    private Drawable drawable;
    private WrapperConstantState constantState;

    public WrapperDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Nullable
    @Override
    public ConstantState getConstantState() {
        if (constantState == null) {
            constantState = new WrapperConstantState();
        }
        return constantState;
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setBounds(Rect bounds) {
        drawable.setBounds(bounds);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        drawable.setBounds(left, top, right, bottom);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    /**
     * newDrawable wraps the very same inner Drawable, so a change made through one wrapper shows
     * in every copy.
     */
    class WrapperConstantState extends ConstantState {
        @NonNull
        @Override
        public Drawable newDrawable() {
            return new WrapperDrawable(drawable);
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }
    }
}
