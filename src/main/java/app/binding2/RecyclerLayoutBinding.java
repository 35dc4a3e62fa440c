/*
 * Base binding that exposes a RecyclerView named list and a TextView named emptyText, both
 * supplied by the concrete subclass's constructor; it declares no bindable variables.
 */
package app.binding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerLayoutBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView list;

    @NonNull
    public final TextView emptyText;

    protected RecyclerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView list, TextView emptyText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.list = list;
        this.emptyText = emptyText;
    }

}
