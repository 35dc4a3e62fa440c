// Stand-in for androidx.databinding.adapters.ViewBindingAdapter from the data binding adapters
// library.
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBindingAdapter {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /** android:paddingTop in pixels, rounded as the library rounds (a non-zero value stays at least one pixel). */
    public static void setPaddingTop(View view, float paddingFloat) {
        int padding = (int) (paddingFloat + 0.5f);
        if (padding == 0 && paddingFloat != 0) {
            padding = paddingFloat > 0 ? 1 : -1;
        }
        view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), view.getPaddingBottom());
    }
}
