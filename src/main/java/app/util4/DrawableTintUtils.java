/*
 * Tints drawables with a single color or a ColorStateList, loading resource drawables through
 * AppCompat first, and darkens colors by scaling their HSV value.
 */
package app.util4;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.graphics.drawable.DrawableCompat;

import app.AppContext;

public class DrawableTintUtils {

    public static Drawable tintDrawable(final Drawable drawable, final int tintColor) {
        return tintDrawableWithColor(drawable, tintColor);
    }

    public static Drawable tintDrawableWithColor(final Drawable drawable, final int tintColor) {
        return applyTintList(drawable, ColorStateList.valueOf(tintColor));
    }

    /**
     * Returns null for null input. The unwrapped drawable's callback is saved before mutate() and
     * wrap(). If that work replaced it, the old callback is put back and asked to invalidate, so
     * its host keeps redrawing. mutate() keeps the tint from reaching other drawables that share
     * the same constant state.
     */
    public static Drawable applyTintList(Drawable drawable, final ColorStateList tintList) {
        if (drawable == null) {
            return null;
        }
        Drawable originalDrawable = drawable;
        originalDrawable = DrawableCompat.unwrap(originalDrawable);
        final Drawable.Callback originalCallback = originalDrawable.getCallback();
        drawable = drawable.mutate();
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(drawable, tintList);
        if (originalCallback != null && originalDrawable.getCallback() != originalCallback) {
            originalDrawable.setCallback(originalCallback);
            originalCallback.invalidateDrawable(originalDrawable);
        }
        return drawable;
    }

    public static int darkenColor(final int color) {
        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        float colorFactor;
        // -1 is opaque white. Its value channel is cut harder, from 1.0 to 0.8, which gives a gray
        // of 204 per channel; other colors keep 85 percent.
        if (color == -1) {
            colorFactor = 0.8f;
        } else {
            colorFactor = 0.85f;
        }
        hsv[2] *= colorFactor;
        return Color.HSVToColor(hsv);
    }

    public static Drawable tintDrawableRes(@DrawableRes int drawableResId, @ColorInt final int tintColor) {
        return tintDrawableWithColor(AppCompatDrawableManager.get().getDrawable(AppContext.getContext(), drawableResId), tintColor);
    }

    public static Drawable whiteTintDrawableRes(@DrawableRes int drawableResId) {
        return tintDrawableWithColor(AppCompatDrawableManager.get().getDrawable(AppContext.getContext(), drawableResId), Color.WHITE);
    }
}
