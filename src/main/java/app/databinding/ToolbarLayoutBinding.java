/*
 * Holds the views of a toolbar layout: a NeteaseMusicToolbar, title and subtitle texts, an icon
 * and two more image views. It declares no variables, so ToolbarLayoutBindingImpl only styles the
 * icon.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.ui.NeteaseMusicToolbar;

public abstract class ToolbarLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final NeteaseMusicToolbar toolbar;

  @NonNull
  public final ImageView imgMore;

  @NonNull
  public final ImageView imgEdit;

  /**
   * Arguments map to fields in order; swapping same-typed views in a subclass call would compile
   * and bind the wrong ones.
   */
  protected ToolbarLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, ImageView iconImage, TextView subtitleText, NeteaseMusicToolbar toolbar,
      ImageView imgMore, ImageView imgEdit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.subtitleText = subtitleText;
    this.toolbar = toolbar;
    this.imgMore = imgMore;
    this.imgEdit = imgEdit;
  }
}
