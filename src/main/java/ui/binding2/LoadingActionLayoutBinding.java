/*
 * Abstract data-binding class for a layout with a loading submit button, title, subtitle, price,
 * tip and action texts, an icon, a list and a divider. The view fields are fixed at construction.
 * The three bindable variables (count, click listener and state) live in protected fields: the
 * concrete subclass's setters write them and the getters here read them. The static inflate
 * methods inflate the layout through ViewDataBinding, which supplies the concrete binding
 * instance.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.common.framework2.base.CommonRecyclerView;
import com.netease.cloudmusic.ui.button.CustomLoadingButton;

import app.res.ResIdLayout;

public abstract class LoadingActionLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CustomLoadingButton submitButton;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final AppCompatTextView priceText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView tipText;

  @NonNull
  public final CommonRecyclerView recyclerView;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatTextView actionText;

  /**
   * The subclass renders this value as the price text; null gives a null text.
   */
  @Bindable
  protected Long mCount;

  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * Kept so callers can read it back through getState; the implementation in this document binds
   * it to no view.
   */
  @Bindable
  protected Integer mState;

  /**
   * Receives views that the subclass has already resolved from the inflated hierarchy;
   * localFieldCount is the number of observable fields the base class tracks.
   */
  protected LoadingActionLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomLoadingButton submitButton, AppCompatTextView titleText, AppCompatImageView iconImage,
      AppCompatTextView priceText, AppCompatTextView subtitleText, AppCompatTextView tipText,
      CommonRecyclerView recyclerView, View divider, AppCompatTextView actionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.priceText = priceText;
    this.subtitleText = subtitleText;
    this.tipText = tipText;
    this.recyclerView = recyclerView;
    this.divider = divider;
    this.actionText = actionText;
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
  public static LoadingActionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the process-wide default binding component from DataBindingUtil, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoadingActionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so parent layout params are not applied and
    // the caller must add the root view itself.
    return ViewDataBinding.<LoadingActionLayoutBinding>inflateInternal(inflater, ResIdLayout.LAYOUT_FIRST, null, false, component);
  }

}
