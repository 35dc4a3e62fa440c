package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.common.framework2.base.CommonRecyclerView;

/**
 * Base for a layout whose only exposed view is a CommonRecyclerView. Subclasses pass it in from
 * the mapped bindings.
 */
public abstract class RecyclerBinding extends ViewDataBinding {

    @NonNull
    public final CommonRecyclerView recyclerView;

    protected RecyclerBinding(Object component, View root, int localFieldCount, CommonRecyclerView recyclerView) {
        super(component, root, localFieldCount);
        this.recyclerView = recyclerView;
    }
}
