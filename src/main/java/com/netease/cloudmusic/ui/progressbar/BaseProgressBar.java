/*
 * Base ProgressBar whose constructor forces indeterminate mode when staticMode is true and then
 * calls onInitAttributes, an empty hook for subclasses. The hook runs inside this constructor,
 * before any subclass field initializers. Static helpers pick a stroke width from a size and use
 * it to build a FixedSizeDrawable.
 */
package com.netease.cloudmusic.ui.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import drawable.BundleChain;

public class BaseProgressBar extends ProgressBar {
	public BaseProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, false);
	}

	public BaseProgressBar(Context context, AttributeSet attrs, boolean staticMode) {
		super(context, attrs);
		final int[] attributes = new int[] {
				android.R.attr.layout_width
		};
		TypedArray a = (context instanceof ContextThemeWrapper ? ((ContextThemeWrapper) context).getBaseContext() : context).obtainStyledAttributes(attrs,
				attributes);
		a.recycle();
		// staticMode can only turn indeterminate mode on; an indeterminate setting already taken
		// from attrs is kept.
		setIndeterminate(isIndeterminate() || staticMode);
		onInitAttributes(context, attrs);
	}

	protected void onInitAttributes(Context context, AttributeSet attributeSet) {
	}

	// stroke width for a progress drawable of the given size
	public static int getDrawableSize(int w){
		// WRAP_CONTENT or more than 20 dp gives 4 dp, up to 12 dp gives 1 dp, and anything between
		// gives 2 dp. If dpToPx(20) is 40 and dpToPx(12) is 24, a w of 30 yields dpToPx(2), and a
		// w of exactly 40 also yields 2 dp here.
		return NeteaseMusicUtils.dpToPx((w == ViewGroup.LayoutParams.WRAP_CONTENT ||
				w > NeteaseMusicUtils.dpToPx(20.0F)) ? 4.0F : (w <= NeteaseMusicUtils.dpToPx(12.0F) ? 1 : 2));
	}

	public static int getProgressBarBackgroundColor() {
        return 0x19ffffff;
	}


	/**
	 * w becomes the drawable's color, and progressBarWidth becomes both its intrinsic size and,
	 * through getDrawableSize, its stroke width.
	 */
	public static FixedSizeDrawable createDrawable(int w, int progressBarWidth) {
		return new FixedSizeDrawable(
				w,
				progressBarWidth,
				getDrawableSize(progressBarWidth));
	}

	/**
	 * Returns size as both intrinsic width and height, so the drawable is a square of that side.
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
