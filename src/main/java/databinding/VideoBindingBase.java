package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binding of a small profile album thumbnail: the image, drawn selected while its slot is the
 * selected one.
 */
public abstract class VideoBindingBase extends ViewDataBinding {
  @NonNull
  public final SimpleDraweeView image;

  protected VideoBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      SimpleDraweeView image) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
  }
}
