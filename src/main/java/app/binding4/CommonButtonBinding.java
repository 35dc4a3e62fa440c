/*
 * Declares the four view fields of a simple one-button dialog and two static inflate helpers that
 * build the binding from the dialog_simple_button layout resource. The three-argument helper
 * forwards to the four-argument one with the app's default binding component. The four-argument
 * one calls inflateInternal, which inflates the layout and returns the binding built for it.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import res.LayoutIds;

/**
 * Binding of dialog_simple_button (SimpleButtonDialog): close icon, title, message and one button.
 * It declares no variables; the dialog fills the views.
 */
public abstract class CommonButtonBinding extends ViewDataBinding {

    @NonNull
    public final ImageView close;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView content;

    @NonNull
    public final TextView button;

    protected CommonButtonBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView close, TextView title, TextView content, TextView button) {
        super(bindingComponent, root, localFieldCount);
        this.close = close;
        this.title = title;
        this.content = content;
        this.button = button;
    }

    @NonNull
    public static CommonButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which is null when none has been set app-wide.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CommonButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // attachToRoot behaves as in LayoutInflater: with true, the inflated view is added to
        // root.
        return ViewDataBinding.<CommonButtonBinding>inflateInternal(inflater, LayoutIds.dialog_simple_button, root, attachToRoot, bindingComponent);
    }
}
