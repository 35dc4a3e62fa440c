/*
 * Base binding for a stat item layout. It exposes the title, value and subtitle text views, the
 * icon and the container as final fields, and keeps the bindable boxed count that a subclass
 * renders. The count is a nullable Long, so whatever displays it has to deal with null.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ItemStatBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatTextView valueView;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final AppCompatTextView subtitleView;

  @Bindable
  protected Long count;

  protected ItemStatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView titleView, ConstraintLayout container, AppCompatTextView valueView,
      AppCompatImageView iconView, AppCompatTextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.container = container;
    this.valueView = valueView;
    this.iconView = iconView;
    this.subtitleView = subtitleView;
  }

  /**
   * StatItemBinding's version stores the value, sets its dirty bit and requests a rebind. Null is
   * permitted by the annotation.
   */
  public abstract void setCount(@Nullable Long count);
}
