package app.compat;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.WindowInsetsCompat;

public class WindowInsetsHelper {
    @Nullable
    public static WindowInsetsCompat getRootInsets(@NonNull View view) {
        // Api23Impl requires API 23, so callers must be on API 23 or later.
        return Api23Impl.fromView(view);
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private static class Api23Impl {
        @Nullable
        public static WindowInsetsCompat fromView(@NonNull View view) {
            WindowInsets rootWindowInsets = view.getRootWindowInsets();
            // getRootWindowInsets returns null when the view is not attached, so the result is
            // null then too.
            if (rootWindowInsets == null) {
                return null;
            }
            // Given the view, the compat insets also take the root insets and copy the bounds of the
            // root view, not of the view itself.
            return WindowInsetsCompat.toWindowInsetsCompat(rootWindowInsets, view);
        }
    }
}
