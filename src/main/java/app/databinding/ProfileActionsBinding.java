/*
 * Base binding for a profile actions layout. It holds the root layout, an action row and its text
 * as final fields, plus bindable click handler and count fields. It declares no setters or inflate
 * helpers, so those bindable fields can only be filled by a subclass.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ProfileActionsBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayoutCompat actionLayout;

  @NonNull
  public final AppCompatTextView actionText;

  @Bindable
  protected View.OnClickListener clickHandler;

  @Bindable
  protected Long count;

  protected ProfileActionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, LinearLayoutCompat actionLayout, AppCompatTextView actionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.actionLayout = actionLayout;
    this.actionText = actionText;
  }
}
