/*
 * Declares typed references to a list and a swipe-to-refresh layout, both passed in once by a
 * subclass through the protected constructor after it maps the inflated views.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.cloudmusic.common.framework2.base.CommonRecyclerView;

public abstract class RefreshListBinding extends ViewDataBinding {
  @NonNull
  public final CommonRecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  protected RefreshListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonRecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }
}
