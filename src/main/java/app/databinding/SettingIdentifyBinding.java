package app.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.profile.profileindex.meta.AppSettingUiMeta;

/**
 * Binding of the identify row (layout_settings_identify) of the settings list. Holds meta and clickListener as bindable variables, like
 * SettingItemBinding; the subclass keeps its views private.
 */
public abstract class SettingIdentifyBinding extends ViewDataBinding {
  @Bindable
  protected AppSettingUiMeta meta;

  @Bindable
  protected View.OnClickListener clickListener;

  protected SettingIdentifyBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
