/*
 * Declares the views and bindable variables of the phone login layout for a concrete subclass that
 * applies them. The subclass hands fifteen views to the constructor, which keeps them as public
 * final fields. The six protected variables are written by the abstract setters the subclass
 * implements. inflate builds the layout through the default component without a parent and returns
 * the mapper's binding typed as this class.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.netease.appcommon.widget.CheersNormalBtn;
import com.netease.appcommon.widget.InviteInputViewV2;

import app.viewmodel2.PhoneLoginViewModel;

/**
 * Views and variables of the phone login layout (activity_phone_login): the phone step
 * (phoneLayout) and the SMS code step (smsLayout). InviteInputBinding is the concrete binding.
 */
public abstract class InviteBindingBase extends ViewDataBinding {
  @NonNull
  public final CheersNormalBtn submitButton;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ConstraintLayout phoneLayout;

  @NonNull
  public final ConstraintLayout smsLayout;

  @NonNull
  public final InviteInputViewV2 inviteInput;

  @NonNull
  public final TextView tipView;

  @NonNull
  public final TextView loginTitle;

  @NonNull
  public final TextView countryNameView;

  @NonNull
  public final TextView copyView;

  @NonNull
  public final TextView countryShowView;

  @NonNull
  public final TextView phoneNumberView;

  @NonNull
  public final TextView sendCodeButton;

  @NonNull
  public final TextView textView;

  @Bindable
  protected View.OnClickListener closeClickListener;

  /**
   * Stays null until setViewModel is called, since the constructor does not set it.
   */
  @Bindable
  protected PhoneLoginViewModel viewModel;

  @Bindable
  protected View.OnClickListener backClickListener;

  @Bindable
  protected View.OnClickListener submitClickListener;

  /**
   * Boxed, so it can hold null as well as true and false.
   */
  @Bindable
  protected Boolean showInput;

  @Bindable
  protected View.OnClickListener copyClickListener;

  protected InviteBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      CheersNormalBtn submitButton, EditText phoneInput, RelativeLayout relativeLayout,
      ConstraintLayout constraintLayout, ConstraintLayout phoneLayout, ConstraintLayout smsLayout,
      InviteInputViewV2 inviteInput, TextView tipView, TextView loginTitle, TextView countryNameView,
      TextView copyView, TextView countryShowView, TextView phoneNumberView, TextView sendCodeButton,
      TextView textView) {
    // The local field count tells ViewDataBinding how many observable fields the subclass will
    // watch for changes.
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.phoneInput = phoneInput;
    this.relativeLayout = relativeLayout;
    this.constraintLayout = constraintLayout;
    this.phoneLayout = phoneLayout;
    this.smsLayout = smsLayout;
    this.inviteInput = inviteInput;
    this.tipView = tipView;
    this.loginTitle = loginTitle;
    this.countryNameView = countryNameView;
    this.copyView = copyView;
    this.countryShowView = countryShowView;
    this.phoneNumberView = phoneNumberView;
    this.sendCodeButton = sendCodeButton;
    this.textView = textView;
  }

  /** Goes on both country views. */
  public abstract void setCloseClickListener(@Nullable View.OnClickListener closeClickListener);

  /**
   * The view model is the only variable with a getter in this class; the others are reachable only
   * through their protected fields.
   */
  public abstract void setViewModel(@Nullable PhoneLoginViewModel viewModel);

  /** Goes on sendCodeButton. */
  public abstract void setBackClickListener(@Nullable View.OnClickListener backClickListener);

  /** Goes on submitButton. */
  public abstract void setSubmitClickListener(@Nullable View.OnClickListener submitClickListener);

  /** Shows tipView when true. */
  public abstract void setShowInput(@Nullable Boolean showInput);

  /** Goes on copyView. */
  public abstract void setCopyClickListener(@Nullable View.OnClickListener copyClickListener);

  @Nullable
  public PhoneLoginViewModel getViewModel() {
    return viewModel;
  }

  /**
   * Uses the default binding component and gives no parent.
   */
  @NonNull
  public static InviteBindingBase inflate(@NonNull LayoutInflater inflater) {
    // With no parent and attachToRoot false, the returned binding's root is detached, and the
    // caller must add it to a window or container itself.
    return ViewDataBinding.<InviteBindingBase>inflateInternal(inflater, res.LayoutIds.activity_phone_login, null, false, DataBindingUtil.getDefaultComponent());
  }
}
