package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Views of login_on_other_devices_dialog: the message and the confirm button. The layout binds
 * nothing, so the views are looked up once when inflated.
 */
public final class LoginOtherDevicesBinding {

  @NonNull
  private final View rootView;

  @NonNull
  public final TextView notifyContent;

  @NonNull
  public final TextView confirm;

  private LoginOtherDevicesBinding(@NonNull View rootView, @NonNull TextView notifyContent,
      @NonNull TextView confirm) {
    this.rootView = rootView;
    this.notifyContent = notifyContent;
    this.confirm = confirm;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginOtherDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(com.netease.laike.R.layout.login_on_other_devices_dialog, null, false);
    return new LoginOtherDevicesBinding(root,
        (TextView) root.findViewById(com.netease.laike.R.id.notifyContent),
        (TextView) root.findViewById(com.netease.laike.R.id.confirm));
  }
}
