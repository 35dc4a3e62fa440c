/*
 * Wraps a layout whose root is a FrameLayout and exposes it both as the root and as
 * fragmentContainer. Only the static inflate methods can create it, and they cast the inflated
 * view to FrameLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the activity_intimacy_session layout: a single FrameLayout root
 * (fragmentContainer).
 */
public final class IntimacySessionBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout fragmentContainer;

    private IntimacySessionBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        // Both fields refer to the same view object, because the container is the layout's root.
        this.fragmentContainer = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IntimacySessionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IntimacySessionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.netease.laike.R.layout.activity_intimacy_session, parent, false);
        // Attaching depends only on attachToParent, so a caller that passes true must also pass a
        // non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast throws if the layout's root is not a FrameLayout.
        return new IntimacySessionBinding((FrameLayout) root);
    }
}
