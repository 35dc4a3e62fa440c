/*
 * Holds the twenty-five views of a profile header layout as public final fields: ten TextViews,
 * five ImageViews, six ConstraintLayouts, a LinearLayout, a CommonButton, a SimpleDraweeView and a
 * plain View. It declares no bindable variables and no inflate helpers. It only gives typed access
 * to views that a subclass finds and passes in, and callers set text, images and listeners on
 * these fields directly.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.ui.button.CommonButton;

public abstract class ProfileHeaderBinding3 extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final CommonButton actionButton;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final LinearLayout tagContainer;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final ImageView vipImage;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final SimpleDraweeView portraitView;

  @NonNull
  public final TextView followText;

  @NonNull
  public final TextView fansText;

  @NonNull
  public final ConstraintLayout statsLayout;

  @NonNull
  public final TextView likeText;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final TextView shareText;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView certificationIcon;

  @NonNull
  public final ConstraintLayout certificationContainer;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView signature;

  @NonNull
  public final TextView retryButton;

  @NonNull
  public final ConstraintLayout container;

  /**
   * Assigns each argument to the field of the same name. Ten arguments are TextViews and six are
   * ConstraintLayouts, so a subclass that passes two same-typed views in the wrong order still
   * compiles and binds them to the wrong fields.
   */
  protected ProfileHeaderBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, CommonButton actionButton, ConstraintLayout headerLayout,
      ImageView avatarImage, ConstraintLayout infoLayout, LinearLayout tagContainer,
      ImageView coverImage, TextView nameText, ImageView badgeImage, ImageView vipImage,
      ConstraintLayout footerLayout, SimpleDraweeView portraitView, TextView followText,
      TextView fansText, ConstraintLayout statsLayout, TextView likeText, TextView commentText,
      TextView shareText, View divider, ImageView certificationIcon,
      ConstraintLayout certificationContainer, TextView tvId, TextView signature,
      TextView retryButton, ConstraintLayout container) {
    // The fields are final, so the mapping made here holds for the binding's whole life.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.actionButton = actionButton;
    this.headerLayout = headerLayout;
    this.avatarImage = avatarImage;
    this.infoLayout = infoLayout;
    this.tagContainer = tagContainer;
    this.coverImage = coverImage;
    this.nameText = nameText;
    this.badgeImage = badgeImage;
    this.vipImage = vipImage;
    this.footerLayout = footerLayout;
    this.portraitView = portraitView;
    this.followText = followText;
    this.fansText = fansText;
    this.statsLayout = statsLayout;
    this.likeText = likeText;
    this.commentText = commentText;
    this.shareText = shareText;
    this.divider = divider;
    this.certificationIcon = certificationIcon;
    this.certificationContainer = certificationContainer;
    this.tvId = tvId;
    this.signature = signature;
    this.retryButton = retryButton;
    this.container = container;
  }
}
