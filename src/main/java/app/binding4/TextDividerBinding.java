package app.binding4;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of a text row above a divider line. It declares no bindable variables; the text view and
 * the divider are exposed for callers to fill.
 */
public abstract class TextDividerBinding extends ViewDataBinding {

    @NonNull
    public final TextView textView;

    @NonNull
    public final View divider;

    protected TextDividerBinding(Object bindingComponent, View root, int localFieldCount,
            TextView textView, View divider) {
        super(bindingComponent, root, localFieldCount);
        this.textView = textView;
        this.divider = divider;
    }
}
