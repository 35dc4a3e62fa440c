/*
 * Abstract base binding pairing a bindable checked flag with a LinearLayout container;
 * LinearToggleBinding extends it, storing checked in setChecked and reading it in executeBindings
 * to pick the container's corner shape.
 */
package app.binding4;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class BaseLinearToggleBinding extends ViewDataBinding {
    // bindable
    @Bindable
    protected Boolean checked;
    // views
    @NonNull
    public final LinearLayout container;

    protected BaseLinearToggleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }
}
