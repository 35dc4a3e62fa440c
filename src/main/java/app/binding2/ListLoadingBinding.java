/*
 * Base binding for the layout identified by LayoutIds.LIST_LOADING. It exposes the root
 * LinearLayout and two nullable Boolean variables, rounded and hidden, and a subclass implements
 * the setters and turns them into view updates. The static inflate methods pass the layout id and
 * optional parent to the data binding runtime.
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

public abstract class ListLoadingBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;

    @Bindable
    protected Boolean rounded;

    @Bindable
    protected Boolean hidden;

    protected ListLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }

    public abstract void setRounded(@Nullable Boolean rounded);

    public abstract void setHidden(@Nullable Boolean hidden);

    @NonNull
    public static ListLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Uses the default component currently registered with DataBindingUtil.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ListLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        // inflateInternal returns the binding the runtime maps to this layout id, cast to this
        // type.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.LIST_LOADING, parent, attachToParent, component);
    }

}
