/*
 * Holds the single image view of an album image cell. It also provides an inflate helper that
 * builds the binding from the simple_album_image_item layout resource with the default binding
 * component.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

import res.LayoutIds;

/**
 * Binding of simple_album_image_item: one album image cell. It has no variables.
 */
public abstract class DraweeCardBinding extends ViewDataBinding {

    // Views
    @NonNull
    public final CommonSimpleDraweeView image;

    protected DraweeCardBinding(Object bindingComponent, View root, int localFieldCount,
            CommonSimpleDraweeView image) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
    }

    @NonNull
    public static DraweeCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // No overload takes a component, so the default from DataBindingUtil is always used.
        // attachToRoot is passed through and used as LayoutInflater would use it.
        return ViewDataBinding.<DraweeCardBinding>inflateInternal(inflater, LayoutIds.simple_album_image_item,
                root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
