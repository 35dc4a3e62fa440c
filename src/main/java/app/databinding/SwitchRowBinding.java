/*
 * Binding for a row with two SwitchCompat toggles, their texts and an icon area, inflated from
 * LayoutIds.switchRow. The checked and enabled Boolean variables are set through abstract setters
 * that SwitchRowBindingImpl implements and are read back through plain getters.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import res.LayoutIds;

public abstract class SwitchRowBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout iconLayout;

  @NonNull
  public final SwitchCompat primarySwitch;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final SwitchCompat secondarySwitch;

  @NonNull
  public final TextView secondaryText;

  /**
   * Boxed, so null means unset; the getter returns it as stored, null included.
   */
  @Bindable
  protected Boolean checked;

  @Bindable
  protected Boolean enabled;

  protected SwitchRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ConstraintLayout iconLayout, SwitchCompat primarySwitch,
      TextView primaryText, SwitchCompat secondarySwitch, TextView secondaryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.iconLayout = iconLayout;
    this.primarySwitch = primarySwitch;
    this.primaryText = primaryText;
    this.secondarySwitch = secondarySwitch;
    this.secondaryText = secondaryText;
  }

  /**
   * The implementation stores the value and schedules a rebind, so the switch follows later,
   * during executeBindings.
   */
  public abstract void setChecked(@Nullable Boolean checked);

  /**
   * Returns the last value given to setChecked, not the switch's current state, which the user may
   * have toggled since.
   */
  @Nullable
  public Boolean getChecked() {
    return checked;
  }

  public abstract void setEnabled(@Nullable Boolean enabled);

  @Nullable
  public Boolean getEnabled() {
    return enabled;
  }

  @NonNull
  public static SwitchRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SwitchRowBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // Null parent and attach false, so the caller adds the root view to its container.
    return (SwitchRowBinding) inflateInternal(inflater, LayoutIds.switchRow, null, false, _bindingComponent);
  }
}
