/*
 * Abstract binding that exposes the TextView of layout_common_text and inflates that layout. Both
 * inflate overloads end in ViewDataBinding.inflateInternal, and the result is cast back to this
 * type.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ww.LayoutIds;

public abstract class TextLayoutBinding extends ViewDataBinding {
    // views
    @NonNull
    public final TextView textView;

    protected TextLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }

    @NonNull
    public static TextLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // The shorter overload supplies DataBindingUtil's default component; root and attachToRoot
        // behave as in LayoutInflater.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TextLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object bindingComponent) {
        return (TextLayoutBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.layout_common_text, root, attachToRoot, bindingComponent);
    }

}
