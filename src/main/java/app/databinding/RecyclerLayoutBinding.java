/*
 * Holds the views of a titled list section: title and subtitle texts, an icon, a divider, a
 * RecyclerView and a container. No variables are declared, so RecyclerLayoutBindingImpl only
 * styles the container.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView subtitleText;

  /**
   * Arguments map to fields in order; swapping the two TextViews in a subclass call would compile
   * and exchange title and subtitle.
   */
  protected RecyclerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, ImageView iconImage, View divider, RecyclerView recyclerView,
      ConstraintLayout container, TextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.divider = divider;
    this.recyclerView = recyclerView;
    this.container = container;
    this.subtitleText = subtitleText;
  }
}
