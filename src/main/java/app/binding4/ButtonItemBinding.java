/*
 * Typed holder for a button row layout. It exposes the divider, button, icon, title, avatar and
 * subtitle views as public final fields set once in the constructor. It declares no bindable
 * variables. The static inflate overloads build an instance from the button_item layout, and the
 * shorter overload passes DataBindingUtil's default component.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.ui.button.CommonButton;

import app.res.LayoutIds;

public abstract class ButtonItemBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final CommonButton button;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final SimpleDraweeView avatar;

  @NonNull
  public final TextView subtitle;

  protected ButtonItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, CommonButton button, ImageView icon, TextView title, SimpleDraweeView avatar,
      TextView subtitle) {
    // The local field count tells the base class how many observable fields the subclass may
    // watch.
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.button = button;
    this.icon = icon;
    this.title = title;
    this.avatar = avatar;
    this.subtitle = subtitle;
  }

  @NonNull
  public static ButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Returns the binding attached to the inflated button_item layout. The view joins root only
    // when attachToRoot is true.
    return ViewDataBinding.<ButtonItemBinding>inflateInternal(inflater, LayoutIds.button_item, root, attachToRoot, component);
  }
}
