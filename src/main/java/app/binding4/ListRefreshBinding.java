/*
 * Exposes the recycler view and the swipe-refresh layout of a list screen as final fields. The
 * protected constructor assigns them once, after the ViewDataBinding base has been set up with the
 * root view.
 */
package app.binding4;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.common.framework2.base.CommonRecyclerView;
import com.netease.cloudmusic.ui.swipelayout.CommonSwipeRefreshLayout;

public abstract class ListRefreshBinding extends ViewDataBinding {

    // Views
    @NonNull
    public final CommonRecyclerView recyclerView;
    @NonNull
    public final CommonSwipeRefreshLayout swipeRefresh;

    /**
     * Subclasses supply the two views in this order.
     */
    protected ListRefreshBinding(Object bindingComponent, View root, int localFieldCount, CommonRecyclerView recyclerView, CommonSwipeRefreshLayout swipeRefresh) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
    }
}
