/*
 * Abstract data-binding class for a layout with a loading submit button, confirm and cancel
 * buttons, an icon, title, subtitle, price and tip texts, and a list. The views are fixed at
 * construction. The bindable count, click listener and state live in protected fields that the
 * subclass's setters write and the getters here read. Inflation goes through ViewDataBinding with
 * a parent and attach flag chosen by the caller.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.common.framework2.base.CommonRecyclerView;
import com.netease.cloudmusic.ui.button.CustomButton;
import com.netease.cloudmusic.ui.button.CustomLoadingButton;

import app.res.ResIdLayout;

public abstract class LoadingButtonLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CustomLoadingButton submitButton;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final CustomButton confirmButton;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final AppCompatTextView priceText;

  @NonNull
  public final AppCompatTextView tipText;

  @NonNull
  public final CommonRecyclerView recyclerView;

  @NonNull
  public final CustomButton cancelButton;

  /**
   * The subclass renders this value as the price text.
   */
  @Bindable
  protected Long mCount;

  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * The subclass compares this value against fixed numbers to decide whether confirmButton or
   * cancelButton is shown as selected.
   */
  @Bindable
  protected Integer mState;

  /**
   * Only stores the views already resolved from the inflated layout; values reach them once the
   * subclass runs its bindings.
   */
  protected LoadingButtonLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomLoadingButton submitButton, AppCompatTextView titleText, AppCompatTextView subtitleText,
      CustomButton confirmButton, AppCompatImageView iconImage, AppCompatTextView priceText,
      AppCompatTextView tipText, CommonRecyclerView recyclerView, CustomButton cancelButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.confirmButton = confirmButton;
    this.iconImage = iconImage;
    this.priceText = priceText;
    this.tipText = tipText;
    this.recyclerView = recyclerView;
    this.cancelButton = cancelButton;
  }

  public abstract void setCount(@Nullable Long count);

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  public abstract void setState(@Nullable Integer state);

  @Nullable
  public Long getCount() {
    return mCount;
  }

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  @Nullable
  public Integer getState() {
    return mState;
  }

  @NonNull
  public static LoadingButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoadingButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the root view is added to the given parent; with a null parent the
    // flag has no effect and no parent layout params are applied.
    return ViewDataBinding.<LoadingButtonLayoutBinding>inflateInternal(inflater, ResIdLayout.LAYOUT_THIRD, root, attachToRoot, component);
  }

}
