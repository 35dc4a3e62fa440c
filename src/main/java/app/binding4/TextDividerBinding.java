package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import res.LayoutIds;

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

    @NonNull
    public static TextDividerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TextDividerBinding inflateWithComponent(@NonNull LayoutInflater inflater,
            @Nullable Object _bindingComponent) {
        return (TextDividerBinding) inflateInternal(inflater, LayoutIds.layout_cancel_item, null, false, _bindingComponent);
    }
}
