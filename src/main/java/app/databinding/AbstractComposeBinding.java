/*
 * Base binding for a layout whose bound view is a single ComposeView. Subclasses pass that view in
 * through the constructor, and it is exposed as a final non-null field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractComposeBinding extends ViewDataBinding {
  @NonNull
  public final ComposeView composeView;

  protected AbstractComposeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ComposeView composeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.composeView = composeView;
  }
}
