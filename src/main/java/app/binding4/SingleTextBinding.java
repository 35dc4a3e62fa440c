/*
 * Exposes the title text of a single-text layout and inflates that layout without a parent. The
 * one-argument inflate forwards to the deprecated overload with DataBindingUtil's default
 * component.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import res.LayoutIds;

public abstract class SingleTextBinding extends ViewDataBinding {

    // Views
    @NonNull
    public final TextView title;

    protected SingleTextBinding(Object bindingComponent, View root, int localFieldCount, TextView title) {
        super(bindingComponent, root, localFieldCount);
        this.title = title;
    }

    @NonNull
    public static SingleTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SingleTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null parent with attachToRoot set to false leaves the root unattached, so the caller
        // must add getRoot() to a container itself.
        return (SingleTextBinding) ViewDataBinding
                .inflateInternal(inflater, LayoutIds.single_text, null, false, bindingComponent);
    }
}
