package progress;

import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import app.util4.DrawableTintUtils;

/**
 * Colouring of a progress bar's spinner.
 */
public final class DiagnoseConfig {

    private DiagnoseConfig() {
    }

    /**
     * Tints the indeterminate drawable of bar with color. The tinted wrapper replaces the drawable,
     * since the tint only applies to the returned drawable. A bar without one is left alone.
     */
    public static void tintIndeterminate(ProgressBar bar, int color) {
        Drawable drawable = bar.getIndeterminateDrawable();
        if (drawable == null) {
            return;
        }
        bar.setIndeterminateDrawable(DrawableTintUtils.tintDrawable(drawable, color));
    }
}
