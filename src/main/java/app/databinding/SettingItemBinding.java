/*
 * Declares the two bindable inputs of a settings row, an AppSettingUiMeta and a click listener,
 * and no view fields.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.profile.profileindex.meta.AppSettingUiMeta;

public abstract class SettingItemBinding extends ViewDataBinding {
  @Bindable
  protected AppSettingUiMeta meta;

  @Bindable
  protected View.OnClickListener clickListener;

  protected SettingItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
