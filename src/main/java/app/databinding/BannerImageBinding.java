package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of personal_banner_item. The layout binds no views besides its root.
 */
public abstract class BannerImageBinding extends ViewDataBinding {

  protected BannerImageBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
