/*
 * Abstract binding base that holds one bindable click listener and passes its tag, root view and
 * local field count straight to ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ClickHandlerBinding extends ViewDataBinding {
    // variables
    @Bindable
    protected View.OnClickListener clickListener;

    protected ClickHandlerBinding(Object bindingTag, View root, int localFieldCount) {
        super(bindingTag, root, localFieldCount);
    }
}
