package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the layout_input_extra layout, included by the chat content layout
 * (ContentLayoutBinding.include). It declares no views or variables of its own; the concrete
 * binding of the layout extends it.
 */
public abstract class InputExtraBinding extends ViewDataBinding {

    protected InputExtraBinding(Object bindingComponent, @NonNull View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
