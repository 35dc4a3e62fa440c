/*
 * Abstract binding for the update dialog that exposes its five views as public fields, filled once
 * by the constructor. Callers get an instance only through inflate, which supplies the default
 * component to inflateWithComponent. That method in turn inflates dialog_app_update through the
 * data binding runtime.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import res.LayoutIds;

/**
 * Views of the app update dialog: title, version, change log, the update button and the close
 * button. No variables; UpdateManager fills the texts itself.
 */
public abstract class UpdateDialogBinding extends ViewDataBinding {
  @NonNull
  public final View cancel;

  @NonNull
  public final TextView updateContent;

  @NonNull
  public final TextView updateVersionBtn;

  @NonNull
  public final TextView updateVersionContent;

  @NonNull
  public final TextView version;

  protected UpdateDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View cancel, TextView updateContent, TextView updateVersionBtn,
      TextView updateVersionContent, TextView version) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.updateContent = updateContent;
    this.updateVersionBtn = updateVersionBtn;
    this.updateVersionContent = updateVersionContent;
    this.version = version;
  }

  /**
   * Uses the default binding component.
   */
  @NonNull
  public static UpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static UpdateDialogBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // A null parent and false mean the root is built without parent layout params and is not
    // attached, so the caller must add it. The cast relies on the runtime returning a subclass
    // registered for dialog_app_update.
    return (UpdateDialogBinding) inflateInternal(inflater, LayoutIds.dialog_app_update, null, false, _bindingComponent);
  }
}
