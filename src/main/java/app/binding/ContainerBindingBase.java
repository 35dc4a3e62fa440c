/*
 * Abstract data-binding base that only keeps a non-null reference to the layout's root
 * ConstraintLayout, passing the rest of construction to ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ContainerBindingBase extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout rootLayout;
    protected ContainerBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }
}
