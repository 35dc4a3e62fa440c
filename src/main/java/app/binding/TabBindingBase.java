package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout_push_hint: the push-permission hint bar on the messages tab. The open and
 * close buttons both report to the one click listener.
 */
public abstract class TabBindingBase extends ViewDataBinding {
  @NonNull
  public final TextView titleView;

  @NonNull
  public final View openButton;

  @NonNull
  public final View closeButton;

  @Nullable
  protected View.OnClickListener mClickListener;

  protected TabBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleView, View openButton, View closeButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.openButton = openButton;
    this.closeButton = closeButton;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }
}
