/*
 * Abstract binding for the checkable image layout. It exposes the FrameLayout root and the image
 * view, holds the observable checked value that a subclass updates in setChecked, and inflates the
 * layout through ViewDataBinding.inflateInternal. The short inflate overload forwards to the
 * deprecated one with DataBindingUtil's default component.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

import res.LayoutIds;

public abstract class CheckableImageBinding extends ViewDataBinding {

    // Views
    @NonNull
    public final CommonSimpleDraweeView image;
    @NonNull
    public final android.widget.FrameLayout root;

    // Variables
    @Bindable
    protected Boolean checked;

    /**
     * The FrameLayout arrives as root2 because the base-class parameter already uses the name
     * root. The public field root is that FrameLayout, not the View given to super.
     */
    protected CheckableImageBinding(Object bindingComponent, View root, int localFieldCount, android.widget.FrameLayout root2, CommonSimpleDraweeView image) {
        super(bindingComponent, root, localFieldCount);
        this.root = root2;
        this.image = image;
    }

    public abstract void setChecked(@Nullable Boolean checked);

    /**
     * The value is null until setChecked is called and is returned as is, so callers must handle
     * null.
     */
    @Nullable
    public Boolean getChecked() {
        return checked;
    }

    @NonNull
    public static CheckableImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CheckableImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates LayoutIds.checkable_image into the optional parent; when attachToRoot is true,
        // the view is also added to that parent.
        return (CheckableImageBinding) ViewDataBinding
                .inflateInternal(inflater, LayoutIds.checkable_image, root, attachToRoot, bindingComponent);
    }
}
