package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.permission.PermissionFloatMeta;

/**
 * The floating note shown while a permission is asked for (permission_float): why the app needs
 * it, a title over a line of content, both from the meta variable.
 */
public abstract class PermissionFloatBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView contentText;

  @Bindable
  protected PermissionFloatMeta meta;

  protected PermissionFloatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, TextView contentText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.contentText = contentText;
  }

  public abstract void setMeta(@Nullable PermissionFloatMeta meta);

  @Nullable
  public PermissionFloatMeta getMeta() {
    return meta;
  }
}
