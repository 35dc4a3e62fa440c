/*
 * Binding for a layout whose one exposed view is a ComposeView. Both static helpers build it from
 * LayoutIds.composeLayout with no parent, and the short form fills in the default binding
 * component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import res.LayoutIds;

public abstract class ComposeLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ComposeView composeView;

  protected ComposeLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ComposeView composeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.composeView = composeView;
  }

  @NonNull
  public static ComposeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The default component is whatever was installed through DataBindingUtil and may be null when
    // none was set.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ComposeLayoutBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // Passes a null parent and attachToParent false, so the caller must add the returned root view
    // to a container itself.
    return (ComposeLayoutBinding) inflateInternal(inflater, LayoutIds.composeLayout, null, false, _bindingComponent);
  }
}
