/*
 * Declares the views and bindable variables of the account settings layout, and inflates that
 * layout; a subclass implements the three setters. Each getter returns whatever the subclass
 * setter last stored in the protected field, which is null before any set. Both inflate paths
 * create the layout with no parent, so the caller must attach the root view itself.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.settings.UpdateViewModel;
import res.LayoutIds;

/**
 * Views and variables of the account settings layout: the rounded title button, the description
 * text and the content row holding it. ToolbarTextBinding fills them in.
 */
public abstract class ToolbarTextBindingBase extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @Bindable
  protected View.OnClickListener clickListener;

  @Bindable
  protected String title;

  @Bindable
  protected UpdateViewModel item;

  protected ToolbarTextBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView titleText, TextView descriptionText, ConstraintLayout contentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.contentLayout = contentLayout;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return clickListener;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return title;
  }

  public abstract void setItem(@Nullable UpdateViewModel item);

  @Nullable
  public UpdateViewModel getItem() {
    return item;
  }

  /**
   * Uses the default binding component.
   */
  @NonNull
  public static ToolbarTextBindingBase inflate(@NonNull LayoutInflater inflater) {
    // getDefaultComponent returns whatever component was set with
    // DataBindingUtil.setDefaultComponent, which may be null.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ToolbarTextBindingBase inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // With a null parent and attachToRoot false, the root's layout params from the XML are not
    // applied. The returned root is detached until the caller adds it to a container.
    return (ToolbarTextBindingBase) inflateInternal(inflater, LayoutIds.activityMineAppSettingAccount, null, false, _bindingComponent);
  }
}
