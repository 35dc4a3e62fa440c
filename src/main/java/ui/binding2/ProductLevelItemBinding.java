/*
 * Abstract data-binding class for one product-level row: a container, an action layout, and title
 * and price texts. It also holds a bindable ProductLevelBO in a protected field for the subclass
 * to bind. It declares no inflate helpers and no setter.
 */
package ui.binding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.pay.dialog.ProductLevelBO;

public abstract class ProductLevelItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayoutCompat actionLayout;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView priceText;

  /**
   * Written only by the subclass's setProductLevel and read during its executeBindings.
   */
  @Bindable
  protected ProductLevelBO mProductLevel;

  protected ProductLevelItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout container, LinearLayoutCompat actionLayout, AppCompatTextView titleText,
      AppCompatTextView priceText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.actionLayout = actionLayout;
    this.titleText = titleText;
    this.priceText = priceText;
  }
}
