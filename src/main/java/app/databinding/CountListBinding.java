/*
 * Exposes the list view, empty-state text and root ConstraintLayout of a counted list layout, plus
 * one bindable Integer count.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CountListBinding extends ViewDataBinding {
  /**
   * Boxed and nullable; a value reaches the binding only through setCount, which a subclass
   * implements.
   */
  @Bindable
  protected Integer count;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ConstraintLayout rootLayout;

  protected CountListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView listView, TextView emptyText, ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.emptyText = emptyText;
    this.rootLayout = rootLayout;
  }

  public abstract void setCount(@Nullable Integer count);
}
