/*
 * Abstract binding for a layout whose one exposed view is a RecyclerView, which the constructor
 * stores as a public final field.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerBinding2 extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    protected RecyclerBinding2(Object bindingTag, View root, int localFieldCount, RecyclerView recyclerView) {
        super(bindingTag, root, localFieldCount);
        this.recyclerView = recyclerView;
    }
}
