package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.laike.R;

/**
 * View binding of multi_action_dialog: title and content above the button rows, close icon on top.
 */
public final class MultiActionDialogBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final ImageView close;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView content;
    @NonNull
    public final LinearLayout buttonContainer;

    private MultiActionDialogBinding(@NonNull View rootView, @NonNull ImageView close,
        @NonNull TextView title, @NonNull TextView content, @NonNull LinearLayout buttonContainer) {
        this.rootView = rootView;
        this.close = close;
        this.title = title;
        this.content = content;
        this.buttonContainer = buttonContainer;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MultiActionDialogBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.multi_action_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MultiActionDialogBinding bind(@NonNull View root) {
        return new MultiActionDialogBinding(root,
            (ImageView) root.findViewById(R.id.close),
            (TextView) root.findViewById(R.id.title),
            (TextView) root.findViewById(R.id.content),
            (LinearLayout) root.findViewById(R.id.button_container));
    }
}
