/*
 * abstract binding for the input layout. It keeps an icon, a title, an input field and an action
 * text as public final fields, and offers static inflate helpers. inflate passes the default
 * binding component to inflateWithComponent, which inflates LayoutIds.INPUT_LAYOUT through
 * ViewDataBinding and casts the result.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.LayoutIds;

public abstract class InputLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final EditText input;

  @NonNull
  public final AppCompatTextView action;

  protected InputLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView icon, AppCompatTextView title, EditText input, AppCompatTextView action) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.title = title;
    this.input = input;
    this.action = action;
  }

  @NonNull
  public static InputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // DataBindingUtil's default component is null unless one was set globally.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static InputLayoutBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // inflated with a null parent and attachToRoot false, so the returned root is detached and the
    // caller must add it to its own container.
    return (InputLayoutBinding)ViewDataBinding.<InputLayoutBinding>inflateInternal(inflater, LayoutIds.INPUT_LAYOUT, null, false, component);
  }
}
