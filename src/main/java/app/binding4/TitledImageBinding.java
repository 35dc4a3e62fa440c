/*
 * Abstract binding for the titled image layout. It exposes the ConstraintLayout root, keeps the
 * observable text value that a subclass sets through setText, and inflates LayoutIds.titled_image
 * via ViewDataBinding.inflateInternal. The short inflate overload forwards to the deprecated one
 * with DataBindingUtil's default component.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import res.LayoutIds;

public abstract class TitledImageBinding extends ViewDataBinding {

    // Views
    @NonNull
    public final ConstraintLayout root;

    // Variables
    @Bindable
    protected String text;

    /**
     * root2 is the ConstraintLayout stored in the field root, which is distinct from the View root
     * passed to super.
     */
    protected TitledImageBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout root2) {
        super(bindingComponent, root, localFieldCount);
        this.root = root2;
    }

    public abstract void setText(@Nullable String text);

    @NonNull
    public static TitledImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TitledImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is true, the inflated view is also added to the given parent.
        return (TitledImageBinding) ViewDataBinding
                .inflateInternal(inflater, LayoutIds.titled_image, root, attachToRoot, bindingComponent);
    }
}
