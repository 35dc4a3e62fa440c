/*
 * Holds three view fields of a list-empty row: an icon, a text and a title view. The subclass
 * constructor sets them once and callers fill them.
 */
package app.binding4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout_cheers_list_empty: the empty-list icon and text above a button-styled title.
 * It has no variables.
 */
public abstract class ButtonRowBinding extends ViewDataBinding {

    // Views
    @NonNull
    public final AppCompatTextView titleView;

    @NonNull
    public final ImageView rowIcon;

    @NonNull
    public final TextView rowText;

    /**
     * localFieldCount goes straight to ViewDataBinding, which uses it to size its table of
     * observed fields.
     */
    protected ButtonRowBinding(Object bindingComponent, View root, int localFieldCount,
            AppCompatTextView titleView, ImageView rowIcon, TextView rowText) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
        this.rowIcon = rowIcon;
        this.rowText = rowText;
    }
}
