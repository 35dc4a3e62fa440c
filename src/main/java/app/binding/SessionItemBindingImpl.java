/*
 * Binds a folded-session list row from three inputs. The fold meta drives the unread count text
 * and its visibility. The selected flag drives the title and icon colors and the dot view's
 * margins and background color. The click listener reaches the row root through a debounced,
 * reusable delegate. Setters store a value, set one dirty bit (fold meta 0x1, selected 0x2, click
 * listener 0x4), notify observers and request a rebind, while invalidateAll sets the full-refresh
 * bit 0x8. executeBindings first computes the derived values from its copied bits and then applies
 * them group by group, so each group updates only when its own bit or 0x8 is set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.bind.ViewBindingAdapters;
import app.util3.BindingAdapters;
import app.res.BindingAttrs;
import app.res.Colors;
import app.res.ViewIds;
import app.util4.DebounceBindingAdaptersKt;
import app.util4.DisplayUtils;

import com.netease.cheers.message.impl.session2.meta.SingleSessionViewMeta;

public class SessionItemBindingImpl extends FoldSessionListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The start and end images are found by id in slots 5 and 6; the other views come from
        // binding tags in slots 0 to 4.
        sViewsWithIds.put(ViewIds.startImage, 5);
        sViewsWithIds.put(ViewIds.endImage, 6);
    }
    // views
    @NonNull
    private final android.view.View dotView;
    // listeners
    private ClickDelegate clickDelegate;

    public SessionItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SessionItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[2]
            );
        this.root.setTag(null);
        this.titleView.setTag(null);
        this.unreadCountView.setTag(null);
        this.iconView.setTag(null);
        this.dotView = (android.view.View) bindings[4];
        this.dotView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x8 drops any single-variable bits; 0x8 alone enables every group,
                // including the fixed ripple background and bold icon text.
                mDirtyFlags = 0x8L;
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
        // Returns false for any id other than foldMeta, selected and clickListener.
        boolean variableSet = true;
        if (BindingAttrs.foldMeta == variableId) {
            setFoldMeta((com.netease.cheers.message.impl.session2.meta.FoldSessionMeta) variable);
        }
        else if (BindingAttrs.selected == variableId) {
            setSelected((java.lang.Boolean) variable);
        }
        else if (BindingAttrs.clickListener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFoldMeta(@Nullable com.netease.cheers.message.impl.session2.meta.FoldSessionMeta FoldMeta) {
        this.foldMeta = FoldMeta;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingAttrs.foldMeta);
        super.requestRebind();
    }
    @Override
    public void setSelected(@Nullable java.lang.Boolean Selected) {
        // A null value is later unboxed to false, which gives the unselected styling.
        this.selected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingAttrs.selected);
        super.requestRebind();
    }
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingAttrs.clickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observed field can request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy-and-clear under the lock; a setter called during this pass sets its bit again
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
                int foldMetaUnreadCount = 0;
                int titleViewViewTintPrimaryColor = 0;
        SingleSessionViewMeta foldMeta = this.foldMeta;
                java.lang.String foldMetaShowUnreadCount = null;
                int unreadCountViewViewVISIBLEViewGONE = 0;
                java.lang.String unreadCountViewViewSingleSessionViewMetagetCountShowUnreadCount = null;
        boolean foldMetaUnreadCountInt0x0 = false;
                int dotViewPrimaryColor = 0;
        java.lang.Boolean selected = this.selected;
        android.view.View.OnClickListener clickListener = this.clickListener;
        boolean selectedSafeUnboxSelected = false;
                int dotViewMarginStart = 0;
                int iconViewViewTintPrimaryColor = 0;
                int dotViewMarginEnd = 0;

        ClickDelegate clickListenerClickDelegate = null;
        // 0x9 means fold meta or full refresh. For example, an unread count of 3 gives VISIBLE and
        // 0 gives GONE. With a null meta the count stays 0, so the unread view is hidden even
        // though String.valueOf turns the null text into the string "null".
        if ((dirtyFlags & 0x9L) != 0) {
            if (foldMeta != null) {
                // read FoldMeta.unreadCount
                foldMetaUnreadCount = foldMeta.getUnreadCount();
                // read FoldMeta.showUnreadCount
                foldMetaShowUnreadCount = foldMeta.getShowUnreadCount();
            }


            // read FoldMeta.unreadCount == 0
            foldMetaUnreadCountInt0x0 = (foldMetaUnreadCount) == (0);
            // read String.valueOf(foldMeta.showUnreadCount)
            unreadCountViewViewSingleSessionViewMetagetCountShowUnreadCount = String.valueOf(foldMetaShowUnreadCount);
        if((dirtyFlags & 0x9L) != 0) {
            if(foldMetaUnreadCountInt0x0) {
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }
        }


                // read FoldMeta.unreadCount == 0 ? View.GONE : View.VISIBLE
                unreadCountViewViewVISIBLEViewGONE = ((foldMetaUnreadCountInt0x0) ? (View.GONE) : (View.VISIBLE));
        }
        // 0xa means selected or full refresh; safeUnbox turns a null Boolean into false, so a row
        // with no selection value gets the unselected styling.
        if ((dirtyFlags & 0xaL) != 0) {

            selectedSafeUnboxSelected = androidx.databinding.ViewDataBinding.safeUnbox(selected);
        if((dirtyFlags & 0xaL) != 0) {
            if(selectedSafeUnboxSelected) {
                    dirtyFlags |= 0xaa20L;
            }
            else {
                    dirtyFlags |= 0x5510L;
            }
        }


                // read selected ? 0 : DisplayUtils.dpToPx(20)
                dotViewMarginEnd = ((selectedSafeUnboxSelected) ? (0) : (DisplayUtils.dpToPx((float)20)));
                // The dot background picks selectedBackground or normalBackground. Together with
                // the margins around it (selected: start 80 dp, end 0; unselected: start 96 dp,
                // end 20 dp, each through DisplayUtils.dpToPx), this shifts and recolors the dot.
                dotViewPrimaryColor = ((selectedSafeUnboxSelected)? (getColorFromResource(dotView, Colors.selectedBackground)):(getColorFromResource(dotView, Colors.normalBackground)));
                // read DisplayUtils.dpToPx(selected ? 80 : 96)
                dotViewMarginStart = DisplayUtils.dpToPx((selectedSafeUnboxSelected) ? (80.0F) : (96.0F));
                // Icon and title colors follow the same selected or normal choice, each resolved
                // from its own view.
                iconViewViewTintPrimaryColor = ((selectedSafeUnboxSelected)? (getColorFromResource(iconView, Colors.selectedLabel)):(getColorFromResource(iconView, Colors.normalLabel)));
                titleViewViewTintPrimaryColor = ((selectedSafeUnboxSelected)? (getColorFromResource(titleView, Colors.selectedTitle)):(getColorFromResource(titleView, Colors.normalTitle)));
        }
        // 0xc means click listener or full refresh; without a listener the delegate variable stays
        // null and the root receives null.
        if ((dirtyFlags & 0xcL) != 0) {

            // read clickListener != null
            if (clickListener != null) {
                if (this.clickDelegate == null) {
                    this.clickDelegate = new ClickDelegate();
                }
                clickListenerClickDelegate = this.clickDelegate.setListener(clickListener);
            }
        }

        if ((dirtyFlags & 0x9L) != 0) {

            // Text and visibility are set together because both come from the same fold meta
            // snapshot.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.unreadCountView, unreadCountViewViewSingleSessionViewMetagetCountShowUnreadCount);
            this.unreadCountView.setVisibility(unreadCountViewViewVISIBLEViewGONE);
        }
        // Only a full refresh applies these fixed styles, the ripple background with argument -1
        // and bold icon text; no setter sets 0x8.
        if ((dirtyFlags & 0x8L) != 0) {

            ViewBindingAdapters.bindRippleBackground(this.root, -1.0F);
            BindingAdapters.fakeBoldText(this.iconView, true);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            DebounceBindingAdaptersKt.setOnDebounceClick(this.root, clickListenerClickDelegate);
        }
        // Colors, margins and the dot background are applied from the values computed earlier in
        // this same pass.
        if ((dirtyFlags & 0xaL) != 0) {

            this.titleView.setTextColor(titleViewViewTintPrimaryColor);
            this.iconView.setTextColor(iconViewViewTintPrimaryColor);
            ViewBindingAdapters.bindMarginStart(this.dotView, dotViewMarginStart);
            ViewBindingAdapters.bindMarginEnd(this.dotView, dotViewMarginEnd);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.dotView, androidx.databinding.adapters.Converters.convertColorToDrawable(dotViewPrimaryColor));
        }
    }
    public static class ClickDelegate implements android.view.View.OnClickListener {
        private android.view.View.OnClickListener listener;

        public ClickDelegate setListener(android.view.View.OnClickListener listener) {
            // Returns null for a null listener, so the root gets null instead of a delegate with
            // no target.
            this.listener = listener; return (listener == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            this.listener.onClick(view);

        }

    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
