/*
 * Base for a privacy settings binding that exposes a switch view and a bindable settings object,
 * leaving setSettings to a subclass. inflate uses the default binding component to create the
 * binding from the activity_settings_privacy layout id, through the library's inflateInternal.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import misaro.MisaRoManager;
import resources.LayoutIds;

/**
 * Privacy settings layout: the recommendation switch and the settings variable whose open state
 * it shows. app.databinding.ActivitySettingsPrivacyBinding fills it in.
 */
public abstract class FormBindingBase extends ViewDataBinding {
  @NonNull
  public final SwitchCompat switchView;

  @Bindable
  protected MisaRoManager settings;

  /**
   * The subclass passes in the already-found switch. The field count tells the base class how many
   * observable fields it tracks.
   */
  protected FormBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchCompat switchView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.switchView = switchView;
  }

  public abstract void setSettings(@Nullable MisaRoManager settings);

  @Nullable
  public MisaRoManager getSettings() {
    return settings;
  }

  /**
   * Uses the default binding component.
   */
  @NonNull
  public static FormBindingBase inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FormBindingBase inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // Inflates with no parent and no attachment. The cast holds only if the binding created for
    // that layout id extends this class.
    return (FormBindingBase) inflateInternal(inflater, LayoutIds.activity_settings_privacy, null, false, _bindingComponent);
  }
}
