/*
 * Abstract base binding for a layout rooted at a LinearLayout that keeps the bindable checked flag
 * and the container view; ToggleContainerBinding writes checked through its setter and reshapes
 * the container's background from it.
 */
package app.binding4;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class BaseLinearBinding extends ViewDataBinding {
    // bindable
    @Bindable
    protected Boolean checked;
    // views
    @NonNull
    public final LinearLayout container;

    protected BaseLinearBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }
}
