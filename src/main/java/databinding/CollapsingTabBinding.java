/*
 * Declares typed references to every view of a collapsing-header screen with a list, tabs, a pager
 * and a toolbar, so callers reach them without looking up IDs. A concrete subclass maps the
 * inflated hierarchy and passes each view into the protected constructor in a fixed order, where
 * each is stored once in a final field. The static inflate methods create an instance from
 * HomeTabIds.layoutId through the data binding runtime.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.netease.cloudmusic.ui.CommonSimpleDraweeView;
import com.netease.cloudmusic.ui.tab.ColorTabLayout;

import res.HomeTabIds;

public abstract class CollapsingTabBinding extends ViewDataBinding {
  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final AppCompatTextView moreText;

  @NonNull
  public final CommonSimpleDraweeView avatarView;

  @NonNull
  public final AppCompatTextView followText;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ColorTabLayout tabLayout;

  @NonNull
  public final AppCompatTextView countText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Arguments are stored one-to-one in the same-named fields, so subclasses must keep this exact
   * order; neighbouring arguments of one type, such as the six AppCompatTextView or the two
   * ConstraintLayout, would otherwise swap without a compile error.
   */
  protected CollapsingTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CollapsingToolbarLayout collapsingToolbar, ConstraintLayout contentLayout,
      AppCompatTextView titleText, AppCompatTextView subtitleText, AppCompatTextView nameText,
      AppCompatTextView moreText, CommonSimpleDraweeView avatarView, AppCompatTextView followText,
      CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout,
      ConstraintLayout headerLayout, RecyclerView recyclerView, ColorTabLayout tabLayout,
      AppCompatTextView countText, Toolbar toolbar, ViewPager2 viewPager) {
    // The runtime sizes its table of observed local fields from _localFieldCount.
    super(_bindingComponent, _root, _localFieldCount);
    this.collapsingToolbar = collapsingToolbar;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.nameText = nameText;
    this.moreText = moreText;
    this.avatarView = avatarView;
    this.followText = followText;
    this.coordinatorLayout = coordinatorLayout;
    this.appBarLayout = appBarLayout;
    this.headerLayout = headerLayout;
    this.recyclerView = recyclerView;
    this.tabLayout = tabLayout;
    this.countText = countText;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @NonNull
  public static CollapsingTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the process-wide default component from DataBindingUtil, which is null unless one was
    // set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CollapsingTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToParent false, so the caller must add getRoot() to a
    // container itself.
    return ViewDataBinding.<CollapsingTabBinding>inflateInternal(inflater, HomeTabIds.layoutId, null, false, component);
  }
}
