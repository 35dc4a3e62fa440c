package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binding of a filled cell of the profile album: the photo the holder loads low to high
 * resolution.
 */
public abstract class AlbumNormalBinding extends ViewDataBinding {
  @NonNull
  public final SimpleDraweeView photo;

  protected AlbumNormalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SimpleDraweeView photo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.photo = photo;
  }
}
