/*
 * abstract binding for the SMS login layout. It keeps a confirm button, a code input view and a
 * hint text as public final fields, a @Bindable click listener field that the subclass's
 * setClickListener assigns, and static inflate helpers. inflate passes the default component to
 * inflateWithComponent, which inflates LayoutIds.SMS_LOGIN through ViewDataBinding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.netease.appcommon.widget.CheersNormalBtn;
import com.netease.appcommon.widget.SmsCodeInputView;

import app.res.LayoutIds;

public abstract class SmsLoginBinding extends ViewDataBinding {
  @Bindable
  protected View.OnClickListener mClickListener;

  @NonNull
  public final CheersNormalBtn confirmButton;

  @NonNull
  public final SmsCodeInputView smsCodeInput;

  @NonNull
  public final TextView hintText;

  protected SmsLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheersNormalBtn confirmButton, SmsCodeInputView smsCodeInput, TextView hintText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.smsCodeInput = smsCodeInput;
    this.hintText = hintText;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @NonNull
  public static SmsLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SmsLoginBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // inflated with a null parent and without attaching, so the caller adds the returned root to
    // its own container.
    return (SmsLoginBinding)ViewDataBinding.<SmsLoginBinding>inflateInternal(inflater, LayoutIds.SMS_LOGIN, null, false, component);
  }
}
