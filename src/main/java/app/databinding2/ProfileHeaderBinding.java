/*
 * Base binding class for a profile header layout. It holds eleven final, non-null view references:
 * an avatar, text views, two guidelines, two LinearLayoutCompat bars, a progress bar and a
 * ConstraintLayout. The generated subclass resolves them and passes them in through the
 * constructor. The class declares no bindable variables and no inflate helpers.
 */
package app.databinding2;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

public abstract class ProfileHeaderBinding extends ViewDataBinding {

  @NonNull
  public final CommonSimpleDraweeView avatar;
  @NonNull
  public final AppCompatTextView nickname;
  @NonNull
  public final Guideline topGuide;
  @NonNull
  public final LinearLayoutCompat statsBar;
  @NonNull
  public final Guideline bottomGuide;
  @NonNull
  public final ProgressBar loading;
  @NonNull
  public final AppCompatTextView followText;
  @NonNull
  public final AppCompatTextView fansText;
  @NonNull
  public final LinearLayoutCompat actionBar;
  /**
   * The subclass passes slot 0 of its bindings array here, which is the layout's root view. This
   * is a separate public field next to the View given as _root.
   */
  @NonNull
  public final ConstraintLayout root;
  @NonNull
  public final AppCompatTextView bioText;

  /**
   * Parameter order must match the casts in ProfileHeaderBindingImpl, which pass slots 3, 4, 1, 9,
   * 2, 6, 7, 8, 5, 0 and 10 in this order.
   */
  protected ProfileHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonSimpleDraweeView avatar, AppCompatTextView nickname, Guideline topGuide,
      LinearLayoutCompat statsBar, Guideline bottomGuide, ProgressBar loading,
      AppCompatTextView followText, AppCompatTextView fansText, LinearLayoutCompat actionBar,
      ConstraintLayout root, AppCompatTextView bioText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.nickname = nickname;
    this.topGuide = topGuide;
    this.statsBar = statsBar;
    this.bottomGuide = bottomGuide;
    this.loading = loading;
    this.followText = followText;
    this.fansText = fansText;
    this.actionBar = actionBar;
    this.root = root;
    this.bioText = bioText;
  }

}
