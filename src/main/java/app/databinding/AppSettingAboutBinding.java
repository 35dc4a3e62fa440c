/*
 * Declares the fields and the viewModel variable for the about screen and leaves setViewModel to
 * the implementing binding. inflate forwards to inflateWithComponent with the default component.
 * That method inflates the layout through ViewDataBinding.inflateInternal with no parent and casts
 * the result. The constructor takes the six views in a fixed order, and the implementation has to
 * pass them in the same order.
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

import app.settings.UpdateViewModel;
import res.LayoutIds;

/**
 * Views and the viewModel variable of the about screen: the support email row, the user
 * agreement, privacy policy and update check rows, and the new-version badge bound to
 * viewModel.needUpdate. ActivityMineAppSettingAboutBinding fills them in.
 */
public abstract class AppSettingAboutBinding extends ViewDataBinding {
  @NonNull
  public final View copyEmailLayout;

  @NonNull
  public final TextView email;

  @NonNull
  public final View userAgreementLayout;

  @NonNull
  public final View privacyLayout;

  @NonNull
  public final View checkUpdateLayout;

  @NonNull
  public final View updateBadge;

  @Bindable
  protected UpdateViewModel viewModel;

  protected AppSettingAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View copyEmailLayout, TextView email, View userAgreementLayout, View privacyLayout,
      View checkUpdateLayout, View updateBadge) {
    super(_bindingComponent, _root, _localFieldCount);
    this.copyEmailLayout = copyEmailLayout;
    this.email = email;
    this.userAgreementLayout = userAgreementLayout;
    this.privacyLayout = privacyLayout;
    this.checkUpdateLayout = checkUpdateLayout;
    this.updateBadge = updateBadge;
  }

  public abstract void setViewModel(@Nullable UpdateViewModel viewModel);

  @Nullable
  public UpdateViewModel getViewModel() {
    return viewModel;
  }

  /**
   * Uses the default binding component.
   */
  @NonNull
  public static AppSettingAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AppSettingAboutBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // With a null parent and attachToRoot false, the root comes back detached. The cast holds only
    // if this layout id maps to an AppSettingAboutBinding.
    return (AppSettingAboutBinding) inflateInternal(inflater, LayoutIds.activityMineAppSettingAbout, null, false, _bindingComponent);
  }
}
