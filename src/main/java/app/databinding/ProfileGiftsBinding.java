package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout_profile_gift_holder. The layout binds no views besides its root.
 */
public abstract class ProfileGiftsBinding extends ViewDataBinding {

  protected ProfileGiftsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
