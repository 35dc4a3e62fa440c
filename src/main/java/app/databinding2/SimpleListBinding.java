/*
 * Base binding class for a layout whose only exposed view is a RecyclerView, held as a final,
 * non-null field. The static inflate methods inflate LayoutIds.simpleList with no parent and
 * without attaching, and cast the result to this type. The short overload supplies
 * DataBindingUtil's default component.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.webcache3.LayoutIds;

public abstract class SimpleListBinding extends ViewDataBinding {

  @NonNull
  public final RecyclerView list;

  protected SimpleListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView list) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
  }

  @NonNull
  public static SimpleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout with the given binding component.
   */
  @Deprecated
  @NonNull
  public static SimpleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // The root is not attached, so the caller places binding.getRoot() into its own container.
    return (SimpleListBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.simpleList, null, false, _bindingComponent);
  }
}
