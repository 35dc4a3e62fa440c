/*
 * View helpers: read AbsListView's private scroll listener by reflection, and tell whether the
 * calling thread is the main looper's thread.
 */
package rl;

import android.graphics.Rect;
import android.os.Looper;
import android.widget.AbsListView;

public class ViewUtils {
    private static final Rect tempRect = new Rect();

    public static Object getScrollListener(AbsListView abs) {
        // Returns null for a null list and also when the reflective read of mOnScrollListener
        // fails.
        return abs == null ? null : Reflect.getField(AbsListView.class, "mOnScrollListener", abs);
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

}
