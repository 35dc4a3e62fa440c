/*
 * Base binding for the layout identified by LayoutIds.FLAG_LAYOUT. It exposes the root
 * LinearLayout and two nullable Boolean variables, selected and hidden, whose setters a concrete
 * subclass supplies. Callers create it through the static inflate methods, which hand the layout
 * id to the data binding runtime.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.constants.LayoutIds;

public abstract class FlagLayoutBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;

    @Bindable
    protected Boolean selected;

    @Bindable
    protected Boolean hidden;

    protected FlagLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }

    public abstract void setSelected(@Nullable Boolean selected);

    public abstract void setHidden(@Nullable Boolean hidden);

    @NonNull
    public static FlagLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Delegates with whatever default component DataBindingUtil currently holds.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FlagLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        // inflateInternal returns the binding the runtime maps to this layout id, cast to this
        // type.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.FLAG_LAYOUT, parent, attachToParent, component);
    }

}
