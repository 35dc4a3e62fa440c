/*
 * Abstract data binding for one report reason row that exposes its single text view. Callers get
 * an instance only through inflate. Both overloads end in the data binding runtime, which inflates
 * dialog_report_item and returns the binding type it has registered for that layout id.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import res.LayoutIds;

/**
 * Binding of one report reason row (dialog_report_item): the reason name, bold while selected.
 */
public abstract class ReportItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView nameView;

    protected ReportItemBinding(Object bindingComponent, View root, int localFieldCount, TextView nameView) {
        super(bindingComponent, root, localFieldCount);
        this.nameView = nameView;
    }

    @NonNull
    public static ReportItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ReportItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot true and a non-null root, the row is added to root. In either case a
        // non-null root supplies the row's layout params.
        return ViewDataBinding.<ReportItemBinding>inflateInternal(inflater, LayoutIds.dialog_report_item, root, attachToRoot, bindingComponent);
    }
}
