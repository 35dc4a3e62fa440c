/*
 * Base data-binding class for a floating clickable layout: it keeps final, non-null references to
 * a container, an icon and a FloatingFrameLayout, plus a bindable click listener. The subclass
 * FloatingClickBindingImpl resolves the three views and passes them to this constructor, then
 * implements setClickListener so that a new listener triggers a rebind.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.livemini.FloatingFrameLayout;

public abstract class FloatingClickBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout container;
  @NonNull
  public final ImageView icon;
  @NonNull
  public final FloatingFrameLayout floatingFrame;
  /**
   * Written only through setClickListener; executeBindings in the subclass reads it and attaches
   * it to both the container and the icon.
   */
  @Bindable
  protected View.OnClickListener clickListener;

  protected FloatingClickBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, ImageView icon, FloatingFrameLayout floatingFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.icon = icon;
    this.floatingFrame = floatingFrame;
  }

  /**
   * Implementations must store the listener, mark it dirty and request a rebind, because the views
   * only pick it up during executeBindings.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
