package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binding of one page of the profile photo pager: the image the holder loads by URL.
 */
public abstract class PhotoItemBinding extends ViewDataBinding {
  @NonNull
  public final SimpleDraweeView image;

  protected PhotoItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SimpleDraweeView image) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
  }
}
