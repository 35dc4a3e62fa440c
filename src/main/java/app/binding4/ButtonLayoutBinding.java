/*
 * Abstract binding that exposes a CommonButton and inflates layout_enhance_button. Both inflate
 * overloads end in ViewDataBinding.inflateInternal with that layout id; the shorter one supplies
 * DataBindingUtil's default binding component.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.ui.button.CommonButton;


public abstract class ButtonLayoutBinding extends ViewDataBinding {
    // views
    @NonNull
    public final CommonButton button;

    protected ButtonLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CommonButton button) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
    }

    /**
     * When attachToRoot is true the inflated view is added to root; with a null root no parent
     * layout params are applied to it.
     */
    @NonNull
    public static ButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object bindingComponent) {
        // The cast holds only while the binding for layout_enhance_button (ButtonFrameBinding) extends this class.
        return (ButtonLayoutBinding) ViewDataBinding.inflateInternal(inflater, res.LayoutIds.layout_enhance_button, root, attachToRoot, bindingComponent);
    }

}
