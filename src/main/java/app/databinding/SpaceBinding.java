package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the profile page's blank spacer row. The holder sets the spacer view's height.
 */
public abstract class SpaceBinding extends ViewDataBinding {
  @NonNull
  public final View spaceView;

  protected SpaceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View spaceView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.spaceView = spaceView;
  }
}
