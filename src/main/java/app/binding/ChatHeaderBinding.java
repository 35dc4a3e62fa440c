/*
 * Binds a chat header layout: an image loaded from a fixed address, a pressable image with the
 * send-gift drawable, a fake-bold title and two guidelines placed with or without the status bar
 * offset. Setting the click listener or the status-bar flag stores the value, sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears the bits and updates
 * only the views each mask covers. Bit 0x1 is the click listener, 0x2 the flag and 0x4 a full
 * rebind, which also applies the styling that depends on no variable.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.common.framework2.base.CommonRecyclerView;

import app.bind.ViewBindingAdapters;
import res.BR;
import res.Drawables;
import res.Ids;
import app.util3.BindingAdapters;
import app.util4.DebounceBindingAdaptersKt;
import app.util4.DisplayUtils;
import app.util4.StatusBarUtil;

public class ChatHeaderBinding extends RecyclerBinding3 {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(Ids.tmp, 6);
    }
    @NonNull
    private final SimpleDraweeView avatarView2;
    private ChatHeaderBinding.ChatHeaderClickHandler mClickListenerViewOnClickAndroidViewViewOnClickListener;

    public ChatHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and fills a seven-slot array that the private
        // constructor casts into view fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ChatHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order must match the layout: 0 root layout, 1 start guide, 2 end guide, 3
        // avatarView2, 4 avatarView, 5 title, 6 list; a mismatch fails with ClassCastException
        // here.
        super(bindingComponent, root, 0, (ImageView) bindings[4], (CommonRecyclerView) bindings[6], (ConstraintLayout) bindings[0], (TextView) bindings[5], (Guideline) bindings[1]
            , (Guideline) bindings[2]);
        this.avatarView2 = (SimpleDraweeView) bindings[3];
        this.avatarView2.setTag(null);
        this.avatarView.setTag(null);
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        this.startGuide.setTag(null);
        this.endGuide.setTag(null);
        // setRootTag links the root to this binding before invalidateAll queues the first full
        // pass.
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any pending bits with the full-rebind bit alone; since 0x4 lies inside
            // both masks 0x5 and 0x6, one pass refreshes every view.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Unknown ids return false so the caller can tell the variable is not part of this layout;
        // the ignoreStatusBar variable is routed to setVisible, and a value of the wrong type
        // throws ClassCastException at the cast.
        if (BR.clickHandler == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else if (BR.ignoreStatusBar == variableId) {
            setVisible((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        // The field is written before the dirty bit so the pass that bit triggers reads the new
        // listener; notifyPropertyChanged informs property callbacks and requestRebind schedules
        // executeBindings.
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.clickHandler);
        super.requestRebind();
    }
    @Override
    public void setVisible(@Nullable Boolean Visible) {
        this.mVisible = Visible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.ignoreStatusBar);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The field count passed up is 0, so no observed field can report a change and false is
        // returned.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits in one locked step means a setter running during this pass
        // sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.mClickListener;
        int visibleTopGuideAndroidViewViewInt44Int0 = 0;
        Boolean visible = this.mVisible;
        boolean androidDatabindingViewDataBindingSafeUnboxVisible = false;
        ChatHeaderBinding.ChatHeaderClickHandler clickListenerViewOnClickAndroidViewViewOnClickListener = null;
        int visibleTopGuideInt0Int44VisibleTopGuideAndroidViewViewInt44 = 0;

        // With a null listener the local stays null, so the views are handed null.
        if ((dirtyFlags & 0x5L) != 0 && clickListener != null) {
            // One handler is created lazily and reused on later passes; only its target listener
            // is swapped.
            clickListenerViewOnClickAndroidViewViewOnClickListener = ((mClickListenerViewOnClickAndroidViewViewOnClickListener == null) ? (mClickListenerViewOnClickAndroidViewViewOnClickListener = new ChatHeaderBinding.ChatHeaderClickHandler()) : mClickListenerViewOnClickAndroidViewViewOnClickListener).setValue(clickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // safeUnbox maps a null flag to false, so an unset flag applies the status bar offset.
            androidDatabindingViewDataBindingSafeUnboxVisible = ViewDataBinding.safeUnbox(visible);
            if ((dirtyFlags & 0x6L) != 0) {
                if (androidDatabindingViewDataBindingSafeUnboxVisible) {
                    dirtyFlags |= 0x50L;
                }
                else {
                    dirtyFlags |= 0x28L;
                }
            }
            // when set, the header skips the status bar offset
            if (androidDatabindingViewDataBindingSafeUnboxVisible) {
                visibleTopGuideAndroidViewViewInt44Int0 = DisplayUtils.dpToPx(44.0F);
            }
            else {
                // Example, assuming a 72 px status bar and 44 dp converting to 132 px: a false
                // flag gives startGuide 72 and endGuide 204, a true flag gives 0 and 132.
                int statusBarHeight = StatusBarUtil.getStatusBarHeight(this.endGuide);
                visibleTopGuideAndroidViewViewInt44Int0 = DisplayUtils.dpToPx(44.0F) + statusBarHeight;
            }
            if (!androidDatabindingViewDataBindingSafeUnboxVisible) {
                visibleTopGuideInt0Int44VisibleTopGuideAndroidViewViewInt44 = StatusBarUtil.getStatusBarHeight(this.startGuide);
            }
        }
        // These values depend on no variable, so they are applied only on a full rebind.
        if ((dirtyFlags & 0x4L) != 0) {
            ViewBindingAdapters.bindImageUrl(this.avatarView2, "https://cdn.example/obj/messagebg.png");
            ViewBindingAdapters.bindPressDrawable(this.avatarView, AppCompatResources.getDrawable(this.avatarView.getContext(), Drawables.ic_send_gift));
            BindingAdapters.fakeBoldText(this.titleView, true);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The pressable image and the title share one handler, so both report to the same
            // listener.
            DebounceBindingAdaptersKt.setOnDebounceClick(this.avatarView, clickListenerViewOnClickAndroidViewViewOnClickListener);
            DebounceBindingAdaptersKt.setOnDebounceClick(this.titleView, clickListenerViewOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            ViewBindingAdapters.bindConstraintGuideBegin(this.startGuide, visibleTopGuideInt0Int44VisibleTopGuideAndroidViewViewInt44);
            ViewBindingAdapters.bindConstraintGuideBegin(this.endGuide, visibleTopGuideAndroidViewViewInt44Int0);
        }
    }

    // Forwards clicks to the bound listener; null is handed out while no listener is set
    public static class ChatHeaderClickHandler implements android.view.View.OnClickListener {
        private View.OnClickListener value;
        public ChatHeaderBinding.ChatHeaderClickHandler setValue(View.OnClickListener value) {
            this.value = value;
            // Returning null for a null listener lets the caller attach nothing instead of a
            // handler whose onClick would dereference null.
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClick(view);
        }
    }
    // all bindings start dirty
    private long mDirtyFlags = 0xffffffffffffffffL;
}
