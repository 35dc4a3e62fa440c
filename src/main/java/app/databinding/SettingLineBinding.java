package app.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.profile.profileindex.meta.AppSettingUiMeta;

/**
 * Binding of the separator line row of the settings list. Holds meta and clickListener as bindable variables, like
 * SettingItemBinding; the subclass keeps its views private.
 */
public abstract class SettingLineBinding extends ViewDataBinding {
  @Bindable
  protected AppSettingUiMeta meta;

  @Bindable
  protected View.OnClickListener clickListener;

  protected SettingLineBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
