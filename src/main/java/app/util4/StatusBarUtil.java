package app.util4;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Status bar height, read from the system dimension or, where a view or activity is at hand, from
 * the window itself.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * The system's status_bar_height dimension; 0 when the context is null or the dimension is
     * absent.
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    public static int getStatusBarHeight(View view) {
        return view == null ? 0 : getStatusBarHeight(view.getContext());
    }

    /**
     * The top of the activity's visible frame, which is where the status bar ends; before the
     * window is laid out that top is 0, and the system dimension is used instead.
     */
    public static int getActivityStatusBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top > 0 ? frame.top : getStatusBarHeight(activity);
    }

    /**
     * The status bar inset the view's window reports; the system dimension while the view is not
     * attached.
     */
    public static int getStatusBarInset(View view) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
        if (insets == null) {
            return getStatusBarHeight(view);
        }
        Insets statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
        return statusBars.top;
    }
}
