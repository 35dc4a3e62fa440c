/*
 * View binding for simple_card_layout_base: inflate builds the root view and bind finds the icon
 * child by id, returning a holder whose getRoot gives back that same root.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.laike.R;

/**
 * View binding of simple_card_layout_base: a card holding only the icon.
 */
public final class SimpleCardLayoutBase implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final ImageView icon;

    private SimpleCardLayoutBase(@NonNull View rootView, @NonNull ImageView icon) {
        this.rootView = rootView;
        this.icon = icon;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static SimpleCardLayoutBase inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false only borrows its layout params. The root is added
        // below, and only when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.simple_card_layout_base, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SimpleCardLayoutBase bind(@NonNull View root) {
        return new SimpleCardLayoutBase(root, (ImageView) root.findViewById(R.id.icon));
    }
}
