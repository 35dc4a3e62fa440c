/*
 * View binding for rounded_card_layout_base that holds the root and its icon and title views.
 * inflate creates the root, and bind looks up the two children by id. There are no dirty flags or
 * rebinds, because a ViewBinding only exposes views.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.laike.R;

/**
 * View binding of rounded_card_layout_base: the icon above its title on a rounded card.
 */
public final class RoundedCardLayoutBase implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView title;

    private RoundedCardLayoutBase(@NonNull View rootView, @NonNull ImageView icon, @NonNull TextView title) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static RoundedCardLayoutBase inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching still lets parent produce the root's layout
        // params. The view is added by hand afterwards, and only when attachToParent is set, so
        // attaching needs a non-null parent.
        View root = inflater.inflate(R.layout.rounded_card_layout_base, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RoundedCardLayoutBase bind(@NonNull View root) {
        // findViewById searches the root and its descendants and returns null when no view has the
        // id, so each field is exactly what that lookup found.
        return new RoundedCardLayoutBase(root,
            (ImageView) root.findViewById(R.id.icon),
            (TextView) root.findViewById(R.id.title));
    }
}
