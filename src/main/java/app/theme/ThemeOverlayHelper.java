/*
 * Builds the Context a view should inflate with. It reads overlayTheme through the given default
 * attribute and style. When that names a style the context does not already carry, it wraps the
 * context in a ContextThemeWrapper with that style and then applies android:theme or themeOverlay
 * from the same attribute set on top. With no overlay, or a wrapper already holding that theme
 * resource, the original context comes back unchanged.
 */
package app.theme;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

import app.res2.R;

/**
 * Helper used in views to parse overlayTheme attrs
 */
public class ThemeOverlayHelper {

    private static final int[] THEME_ATTRS = {android.R.attr.theme, R.attr.themeOverlay};
    private static final int[] OVERLAY_ATTRS = {R.attr.overlayTheme};

    @StyleRes
    private static int readThemeAttr(@NonNull Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, THEME_ATTRS);

        int themeId = ta.getResourceId(0, 0);
        int overlayId = ta.getResourceId(1, 0);
        ta.recycle();
        // android:theme wins, and themeOverlay is used only when android:theme is absent; 0 means
        // neither was set.
        return themeId == 0 ? overlayId : themeId;
    }

    @StyleRes
    private static int readOverlayThemeAttr(@NonNull Context context, @Nullable AttributeSet attrs,
                                            @AttrRes int defAttr, @StyleRes int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, OVERLAY_ATTRS, defAttr, defStyleRes);
        int themeId = ta.getResourceId(0, 0);
        ta.recycle();
        return themeId;
    }

    @NonNull
    public static Context wrapWithOverlay(@NonNull Context context, @Nullable AttributeSet attrs,
                                          @AttrRes int defAttr, @StyleRes int defStyleRes) {
        int overlayThemeId = readOverlayThemeAttr(context, attrs, defAttr, defStyleRes);
        // Stops the same overlay from being wrapped a second time around a context whose wrapper
        // already holds this theme resource.
        boolean previouslyOverlayed = context instanceof ContextThemeWrapper &&
                ((ContextThemeWrapper) context).getThemeResId() == overlayThemeId;
        if (overlayThemeId != 0 && !previouslyOverlayed) {
            Context wrapper = new ContextThemeWrapper(context, overlayThemeId);
            int themeStyleId = readThemeAttr(context, attrs);
            if (themeStyleId != 0) {
                Resources.Theme theme = wrapper.getTheme();
                // Passing true as the force argument lets the view's own theme attribute override
                // values that the overlay style already set.
                theme.applyStyle(themeStyleId, true);
            }

            return wrapper;
        } else {
            return context;
        }
    }
}
