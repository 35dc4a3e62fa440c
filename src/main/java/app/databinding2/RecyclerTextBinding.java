/*
 * Base binding class for a layout with three text views and a RecyclerView, each held as a final,
 * non-null field. The generated subclass passes the views in through the constructor, with the
 * list first. Instances come from the static inflate methods, which inflate LayoutIds.recyclerText
 * with no parent and without attaching, so the caller must add the returned root view to a
 * hierarchy.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.webcache3.LayoutIds;

public abstract class RecyclerTextBinding extends ViewDataBinding {

  @NonNull
  public final AppCompatTextView firstText;
  @NonNull
  public final AppCompatTextView secondText;
  @NonNull
  public final AppCompatTextView thirdText;
  @NonNull
  public final RecyclerView list;

  /**
   * The list comes first here although the fields declare it last; RecyclerTextBindingImpl passes
   * slots 4, 3, 2 and 1 in this order.
   */
  protected RecyclerTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView list, AppCompatTextView firstText, AppCompatTextView secondText,
      AppCompatTextView thirdText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  @NonNull
  public static RecyclerTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout with the given binding component.
   */
  @Deprecated
  @NonNull
  public static RecyclerTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // A null parent with attachToRoot false means the inflated view gets no layout parameters from
    // a parent and is not attached to one.
    return (RecyclerTextBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.recyclerText, null, false, _bindingComponent);
  }
}
