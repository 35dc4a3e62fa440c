/*
 * Declares the eight views of the person detail layout that a concrete binding passes in a fixed
 * parameter order, and keeps each one in a public final field that callers reach directly. No
 * variables are declared, so the binding only gives access to views.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Binding of the person detail page: the collapsing header (photo pager with its page index and
 * thumbnails, gradient), the toolbar container, and the bottom bar with its layout.
 */
public abstract class FragmentPersonDetailBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ConstraintLayout toolbarContainer;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final RecyclerView thumbnailList;

  @NonNull
  public final TextView pageIndex;

  @NonNull
  public final View gradientView;

  @NonNull
  public final View bottom;

  @NonNull
  public final ConstraintLayout bottomLayout;

  /**
   * The concrete subclass passes the views in exactly this order, so a reordered parameter has to
   * be matched there, or a view lands in the wrong field or fails its cast.
   */
  protected FragmentPersonDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout header, ConstraintLayout toolbarContainer, ViewPager2 viewPager,
      RecyclerView thumbnailList, TextView pageIndex, View gradientView, View bottom,
      ConstraintLayout bottomLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.header = header;
    this.toolbarContainer = toolbarContainer;
    this.viewPager = viewPager;
    this.thumbnailList = thumbnailList;
    this.pageIndex = pageIndex;
    this.gradientView = gradientView;
    this.bottom = bottom;
    this.bottomLayout = bottomLayout;
  }
}
