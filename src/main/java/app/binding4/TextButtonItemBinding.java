package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.laike.R;

/**
 * View binding of text_button_item: one text button row under a divider line.
 */
public final class TextButtonItemBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final View line;
    @NonNull
    public final TextView button;

    private TextButtonItemBinding(@NonNull View rootView, @NonNull View line, @NonNull TextView button) {
        this.rootView = rootView;
        this.line = line;
        this.button = button;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static TextButtonItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.text_button_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextButtonItemBinding bind(@NonNull View root) {
        return new TextButtonItemBinding(root, root.findViewById(R.id.line),
            (TextView) root.findViewById(R.id.button));
    }
}
