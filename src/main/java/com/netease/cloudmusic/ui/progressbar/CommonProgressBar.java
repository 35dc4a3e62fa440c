/*
 * ProgressBar that records its XML layout_width, optionally forces indeterminate mode, and then
 * tints itself in the constructor through updateColors. Indeterminate bars are tinted with the
 * color given to setDrawableColor, or with a default when none is set. Determinate bars have their
 * progress and background layers tinted with fixed colors. Static helpers compute a stroke width
 * from a size and build a small square FixedSizeDrawable from an app dimension.
 */
package com.netease.cloudmusic.ui.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.AppContext;
import app.theme2.DimenIds;
import app.util4.DrawableTintUtils;

import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import drawable.BundleChain;
import progress.DiagnoseConfig;

public class CommonProgressBar extends ProgressBar {

    public CommonProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    /**
     * Stays WRAP_CONTENT when layout_width is absent from attrs.
     */
    private int layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * 0 means no custom color, so updateColors falls back to getDrawableColor.
     */
    private int drawableColor;

    public CommonProgressBar(Context context, AttributeSet attrs, boolean staticMode) {
        super(context, attrs);
		final int[] attributes = new int[] {
				android.R.attr.layout_width
		};
		// When the context is a ContextThemeWrapper, attributes are resolved against its base
		// context, so the wrapper's theme takes no part.
		TypedArray a = (context instanceof ContextThemeWrapper ? ((ContextThemeWrapper) context).getBaseContext() : context).obtainStyledAttributes(attrs,
				attributes);
		// Index 0 is layout_width, the only entry in attributes.
		layoutWidth = a.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		a.recycle();
        setIndeterminate(isIndeterminate() || staticMode);
        onInitAttributes(context, attrs);
        // Tints once at construction; unless the hook has set a color, indeterminate bars get
        // getDrawableColor.
        updateColors();
    }

    protected void onInitAttributes(Context context, AttributeSet attributeSet) {
    }

    // stroke width for a progress drawable of the given size
    public static int getDrawableSize(int w) {
        // Same stepping as BaseProgressBar's version, except that the 20 dp bound is inclusive: a
        // w equal to dpToPx(20) gives 4 dp here.
        return NeteaseMusicUtils.dpToPx((w == ViewGroup.LayoutParams.WRAP_CONTENT ||
                w >= NeteaseMusicUtils.dpToPx(20.0F)) ? 4.0F : (w <= NeteaseMusicUtils.dpToPx(12.0F) ? 1 : 2));
    }

    public static int getProgressBarBackgroundColor() {
        return 0x19000000;
    }

    public static int getDrawableColor() {
        return 0x33000000;
    }


    public static FixedSizeDrawable getCustomThemeProgressBarSmallDrawable() {
        // The size comes from the application's resources rather than a view context, and it sets
        // both the intrinsic size and, through getDrawableSize, the stroke width.
        int loadingSize = AppContext.getApplication().getResources().getDimensionPixelSize(DimenIds.progressBarSmallSize);
        return new FixedSizeDrawable(
                getDrawableColor(),
                loadingSize,
                getDrawableSize(loadingSize));
    }

    public void updateColors() {
        // The branch follows the current mode, so only the drawable in use for that mode is
        // tinted.
        if (isIndeterminate()) {
            DiagnoseConfig.tintIndeterminate(this, drawableColor == 0 ? getDrawableColor() : drawableColor);
        } else {
            // Requires the progress drawable to be a LayerDrawable or the cast throws; the
            // progress layer gets a fixed color and the background layer gets
            // getProgressBarBackgroundColor.
            LayerDrawable layerDrawable = (LayerDrawable) this.getProgressDrawable();
            DrawableTintUtils
                    .tintDrawable(layerDrawable.findDrawableByLayerId(android.R.id.progress), 0xFF5AB5E7);
            DrawableTintUtils
                    .tintDrawable(layerDrawable.findDrawableByLayerId(android.R.id.background), getProgressBarBackgroundColor());
        }
    }

    public void setDrawableColor(int drawableColor) {
        // Re-tints at once; passing 0 restores the default color.
        this.drawableColor = drawableColor;
        updateColors();
    }

    /**
     * Square drawable: size is returned for both intrinsic width and height.
     */
    public static class FixedSizeDrawable extends BundleChain {

        private int size;

        public FixedSizeDrawable(int color, int size, float pathWith) {
            super(color, pathWith);
            this.size = size;
        }

        @Override
        public int getIntrinsicHeight() {
            return this.size;
        }

        @Override
        public int getIntrinsicWidth() {
            return this.size;
        }
    }
}
