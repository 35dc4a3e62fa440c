/*
 * Base binding for a profile header layout. It exposes ten views as final fields: back, share and
 * close icons; info, content and footer containers; the avatar; and name, level and status texts.
 * It keeps no bindable variables, and ProfileDetailBinding extends it only to add the avatar press
 * drawable.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ProfileHeaderBinding2 extends ViewDataBinding {
  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView levelText;

  @NonNull
  public final TextView statusText;

  /**
   * Subclasses must pass the views in exactly this parameter order. The constructor only assigns
   * them and performs no checks.
   */
  protected ProfileHeaderBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIcon, ImageView shareIcon, ImageView closeIcon, LinearLayout infoLayout,
      ConstraintLayout contentLayout, ConstraintLayout footerLayout, ImageView avatarView,
      TextView nameText, TextView levelText, TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIcon = backIcon;
    this.shareIcon = shareIcon;
    this.closeIcon = closeIcon;
    this.infoLayout = infoLayout;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.avatarView = avatarView;
    this.nameText = nameText;
    this.levelText = levelText;
    this.statusText = statusText;
  }
}
