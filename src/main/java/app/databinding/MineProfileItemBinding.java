/*
 * Binds one entry of the profile index list: an icon, a title, a count badge and a clickable
 * background view. Two variables feed it, the MineProfileUiMeta item and a click listener, with
 * dirty bits 0x1 and 0x2; invalidateAll sets 0x4 to also redo the fixed styling. executeBindings
 * reads the item's title, count and icon only when the meta changed or a full refresh is pending.
 * It wraps the listener in a reused ClickDelegate only when the listener changed or a full refresh
 * is pending, and it applies backgrounds and typeface only on a full refresh.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.bind.ViewBindingAdaptersKt;
import app.dimen.Shapes;
import app.res.BindingVariables;
import app.res.ColorRes2;
import app.res.ViewIds;
import app.util3.BindingAdapters;
import app.util4.ViewStyler;

import com.netease.cheers.profile.profileindex.meta.MineProfileItem;
import com.netease.cheers.profile.profileindex.meta.MineProfileUiMeta;

public class MineProfileItemBinding extends ProfileIndexBinding  {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Maps the itemImage id to slot 5, so mapBindings finds that view by id and it becomes the
    // first image view passed to the base class.
    sViewsWithIds.put(ViewIds.itemImage, 5);
  }

  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  @NonNull
  private final View mboundView1;

  @NonNull
  private final AppCompatTextView mboundView4;

  // variables
  private ClickDelegate mClickDelegate;

  public MineProfileItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots are filled: 0 to 4 by binding tag and 5 through the id map above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private MineProfileItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings
      ) {
    // Slots 5, 2 and 3 go to the base class fields. Slots 0, 1 and 4 are kept here as the root
    // layout, the clickable background view and the count text.
    super(bindingComponent, root, 0
        , (AppCompatImageView) bindings[5]
        , (AppCompatImageView) bindings[2]
        , (AppCompatTextView) bindings[3]
        );
    this.iconRight.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (View) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView4 = (AppCompatTextView) bindings[4];
    this.mboundView4.setTag(null);
    this.label.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  private long mDirtyFlags = -1L;

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x4 is the full-refresh bit and is the only bit that reapplies the background shapes
        // and the count typeface. Those are therefore styled once per invalidateAll, not on every
        // item change.
        mDirtyFlags = 4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      boolean variableSet = true;
      // The item id carries the MineProfileUiMeta and the clickListener id carries the listener.
      // Any other id returns false.
      if (BindingVariables.item == variableId) {
          setProfileMeta((MineProfileUiMeta) variable);
      }
      else if (BindingVariables.clickListener == variableId) {
          setClickListener((View.OnClickListener) variable);
      }
      else {
          variableSet = false;
      }
      return variableSet;
  }

  public void setClickListener(@Nullable View.OnClickListener ClickListener) {
    // mClickListener lives on the base class and is read back in executeBindings under mask 0x6.
    this.mClickListener = ClickListener;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BindingVariables.clickListener);
    super.requestRebind();
  }

  public void setProfileMeta(@Nullable MineProfileUiMeta profileMeta) {
    this.mProfileMeta = profileMeta;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.item);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    MineProfileUiMeta profileMeta = this.mProfileMeta;
    ClickDelegate clickListenerDelegate = null;
    java.lang.String profileMetaItemCount = null;
    java.lang.Integer profileMetaItemIcon = null;
    MineProfileItem profileMetaItem = null;
    java.lang.String profileMetaItemTitle = null;
    android.view.View.OnClickListener clickListener = this.mClickListener;
    boolean countIsZero = false;
    int countVisibility = 0;

    // Mask 0x5 means the meta changed or a full refresh is pending. A null meta or a null item
    // leaves title, count and icon all null.
    if ((dirtyFlags & 0x5L) != 0) {
        if (profileMeta != null) {
            // read profileMeta.item
            profileMetaItem = profileMeta.getItem();
        }
        if (profileMetaItem != null) {
            // read profileMeta.item.title
            profileMetaItemTitle = profileMetaItem.getTitle();
            // read profileMeta.item.count
            profileMetaItemCount = profileMetaItem.getCount();
            // read profileMeta.item.icon
            profileMetaItemIcon = profileMetaItem.getIcon();
        }


        // The badge hides only for the exact string "0". A count of "0" gives GONE, "12" or "00"
        // give VISIBLE, and a null count stays VISIBLE with no text.
        if (profileMetaItemCount != null) {
            // read profileMeta.item.count.equals("0")
            countIsZero = profileMetaItemCount.equals("0");
        }
        if((dirtyFlags & 0x5L) != 0) {
            if(countIsZero) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }


        // read profileMeta.item.count.equals("0") ? View.GONE : View.VISIBLE
        countVisibility = ((countIsZero) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
    }
    // The same ClickDelegate instance is created on first use and afterwards only retargeted, so
    // the view keeps one listener object across rebinds. A null listener yields null and clears
    // the view's listener.
    if ((dirtyFlags & 0x6L) != 0) {
        // reuse one delegate instance for the bound click listener
        clickListenerDelegate = ((clickListener != null) ? (((mClickDelegate == null) ? (mClickDelegate = new ClickDelegate()) : mClickDelegate).setDelegate(clickListener)) : (null));
    }
    if ((dirtyFlags & 0x5L) != 0) {
        // setCommonRes receives the icon Integer exactly as read, which is null when the meta or
        // item is missing.
        BindingAdapters.setCommonRes(this.iconRight, profileMetaItemIcon);
        TextViewBindingAdapter.setText(this.mboundView4, profileMetaItemCount);
        this.mboundView4.setVisibility(countVisibility);
        TextViewBindingAdapter.setText(this.label, profileMetaItemTitle);
    }
    if ((dirtyFlags & 0x6L) != 0) {
        // Runs under mask 0x6 so that both a new listener and a full refresh reattach the delegate
        // (or null) to mboundView1.
        this.mboundView1.setOnClickListener(clickListenerDelegate);
    }
    // Both backgrounds go through ViewStyler with a solid shape from a colour resource:
    // cardBackground with 12.0f on mboundView1, and countBackground with 11.0f on the count badge.
    if ((dirtyFlags & 0x4L) != 0) {
        android.view.View backgroundView = this.mboundView1;
        ViewStyler.applyBackground(backgroundView,Shapes.solid(getColorFromResource(backgroundView, ColorRes2.cardBackground)), 12.0f);
        ViewBindingAdaptersKt.applyTypeface(this.mboundView4,3);
        android.widget.TextView countView = this.mboundView4;
        ViewStyler.applyBackground(countView,Shapes.solid(getColorFromResource(countView, ColorRes2.countBackground)), 11.0f);
    }
  }
  // Listener Stub Implementations
  public static class ClickDelegate implements android.view.View.OnClickListener{
      /**
       * The wrapped listener, replaced on every setDelegate call.
       */
      private android.view.View.OnClickListener delegate;

      public ClickDelegate setDelegate(android.view.View.OnClickListener delegate) {
          this.delegate = delegate;
          // Returns this only when a delegate was given, so the caller can pass the result
          // straight to setOnClickListener and get null for a null listener.
          return delegate == null ? null : this;
      }
      @Override
      public void onClick(android.view.View view) {
        // Forwards the click to the listener most recently given to setDelegate.
        delegate.onClick(view);
      }
  }
}
