/*
 * Abstract binding for the layout whose id is ListLayoutIds.frameLayout. It declares no child view
 * fields and no variables, so it only offers typed inflate entry points that hand off to the data
 * binding library's inflateInternal.
 */
package app.databinding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ListLayoutIds;

public abstract class FrameLayoutBinding extends ViewDataBinding {

    protected FrameLayoutBinding(Object obj, View view, int i10) {
        super(obj, view, i10);
    }

    @NonNull
    public static FrameLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FrameLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z10, @Nullable Object obj) {
        // The cast succeeds only if the library maps this layout id to a subclass of this type.
        return (FrameLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, ListLayoutIds.frameLayout, viewGroup, z10, obj);
    }
}
