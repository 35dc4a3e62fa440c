/*
 * Holds the picker header's three views (back button, tab strip, confirm text) and the one click
 * listener they share. A subclass casts the views out of the inflated layout and decides how a new
 * listener reaches them.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.ui.tab.ColorTabLayout;

/**
 * Binding of layout_picker_tab_title: the image picker header with tabs. Back and confirm
 * all report to the one click listener.
 */
public abstract class TabBindingBase extends ViewDataBinding {
  @NonNull
  public final View back;

  @NonNull
  public final ColorTabLayout titleTab;

  @NonNull
  public final TextView tvConfirm;

  /**
   * Written only by the subclass's setter. It is null until the first set, and getClickListener
   * returns it as it stands.
   */
  @Nullable
  protected View.OnClickListener mClickListener;

  protected TabBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      View back, ColorTabLayout titleTab, TextView tvConfirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.titleTab = titleTab;
    this.tvConfirm = tvConfirm;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }
}
