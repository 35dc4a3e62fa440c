package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout_picker_title: the image picker header without tabs. Back, title and confirm
 * all report to the one click listener.
 */
public abstract class TitleBindingBase extends ViewDataBinding {
  @NonNull
  public final View back;

  @NonNull
  public final TextView tvImgPickTitle;

  @NonNull
  public final TextView tvConfirm;

  @Nullable
  protected View.OnClickListener mClickListener;

  protected TitleBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      View back, TextView tvImgPickTitle, TextView tvConfirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.tvImgPickTitle = tvImgPickTitle;
    this.tvConfirm = tvConfirm;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }
}
