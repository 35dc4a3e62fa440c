/*
 * Exposes one title TextView and inflates LayoutIds.text_only2 with no parent. The short inflate
 * forwards to the deprecated overload, using DataBindingUtil's default component.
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

public abstract class TextOnlyBinding2 extends ViewDataBinding {

    // Views
    @NonNull
    public final TextView title;

    protected TextOnlyBinding2(Object bindingComponent, View root, int localFieldCount, TextView title) {
        super(bindingComponent, root, localFieldCount);
        this.title = title;
    }

    @NonNull
    public static TextOnlyBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TextOnlyBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // The parent is null and attachToRoot is false, so the returned root view is not added to
        // any container until the caller does so.
        return (TextOnlyBinding2) ViewDataBinding
                .inflateInternal(inflater, LayoutIds.text_only2, null, false, bindingComponent);
    }
}
