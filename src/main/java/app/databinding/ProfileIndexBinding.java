/*
 * abstract binding holding a left icon, a right icon and a label as public final fields, plus two
 * protected @Bindable fields: a profile meta object and a click listener.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.profile.profileindex.meta.MineProfileUiMeta;

public abstract class ProfileIndexBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView iconLeft;

  @NonNull
  public final AppCompatImageView iconRight;

  @NonNull
  public final AppCompatTextView label;

  @Bindable
  protected MineProfileUiMeta mProfileMeta;

  @Bindable
  protected View.OnClickListener mClickListener;

  protected ProfileIndexBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView iconLeft, AppCompatImageView iconRight, AppCompatTextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconLeft = iconLeft;
    this.iconRight = iconRight;
    this.label = label;
  }
}
