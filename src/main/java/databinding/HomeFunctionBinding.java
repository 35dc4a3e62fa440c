/*
 * Declares references to a home function block's root layout, items container and title, set once
 * by a subclass through the protected constructor, plus a protected HomeFunctionItem marked
 * @Bindable so the binding runtime can report changes to it.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.home.impl.bean.HomeFunctionItem;

public abstract class HomeFunctionBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayoutCompat itemsLayout;

  @NonNull
  public final AppCompatTextView titleText;

  @Bindable
  protected HomeFunctionItem item;

  protected HomeFunctionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, LinearLayoutCompat itemsLayout, AppCompatTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.itemsLayout = itemsLayout;
    this.titleText = titleText;
  }
}
