/*
 * Binds a message screen layout that embeds an input layout as an included binding, plus header
 * views: an image loaded from a fixed address, close and emoji icons with ripple backgrounds, a
 * styled title and two guidelines offset by the status bar. The included binding is kept in step
 * with this one: invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings all
 * forward to it. onFieldChange treats field 0 as the included binding, so a change reported for it
 * marks this binding dirty. Bits in mDirtyFlags are 0x1 for the included binding, 0x2 for the
 * click listener and 0x8 for a full rebind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cheers.message.impl.ui.InputConstraintLayout;
import com.netease.cloudmusic.common.framework2.base.CommonRecyclerView;
import com.netease.cloudmusic.im.queue.anim.ui.AnimCanvasView;

import app.bind.ViewBindingAdapters;
import app.bind.ViewBindingAdaptersKt;
import res.BR;
import res.Colors;
import res.Ids;
import resources.LayoutIdConstants;
import app.dimen.Shapes;
import app.util4.DisplayUtils;
import app.util4.StatusBarUtil;
import app.util4.ViewStyler;

public class MessageListBinding extends AnimQueueBinding  {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The table is sized for the same 14 slots as mapBindings; the include entry says slot 0,
        // the root, contains layout_input, whose binding goes into slot 7.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(0, 
            new String[] {"layout_input"},
            new int[] {7},
            new int[] {LayoutIdConstants.layout_input});
        sViewsWithIds = new SparseIntArray();
        // Slots 8 to 13 are found by id; slots 1 to 6 come from binding tags.
        sViewsWithIds.put(Ids.gl_top, 8);
        sViewsWithIds.put(Ids.msg_content, 9);
        sViewsWithIds.put(Ids.praiseView, 10);
        sViewsWithIds.put(Ids.queueView, 11);
        sViewsWithIds.put(Ids.giftAnimView, 12);
        sViewsWithIds.put(Ids.animCanvasView, 13);
    }
    @NonNull
    private final SimpleDraweeView avatarView;
    private MessageListBinding.MessageListClickHandler mClickListenerViewOnClickAndroidViewViewOnClickListener;

    public MessageListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private MessageListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the observed-field count, used by onFieldChange as field 0 for the included
        // binding; slot 7 arrives as that binding and slot 0 as the root.
        super(bindingComponent, root, 1, (AnimCanvasView) bindings[13], (FrameLayout) bindings[12], (Guideline) bindings[8], (View) bindings[11], (ContentLayoutBinding) bindings[7]
            , (InputConstraintLayout) bindings[0], (AppCompatImageView) bindings[4], (CommonRecyclerView) bindings[9], (ImageView) bindings[6], (ConstraintLayout) bindings[10]
            , (Guideline) bindings[1], (Guideline) bindings[2], (TextView) bindings[5]);
        // setContainedBinding makes the included binding pass its rebind requests on to this
        // binding.
        setContainedBinding(this.includedBinding);
        this.avatarView = (SimpleDraweeView) bindings[3];
        this.avatarView.setTag(null);
        this.inputLayout.setTag(null);
        this.closeIcon.setTag(null);
        this.emojiIcon.setTag(null);
        this.topGuide.setTag(null);
        this.bottomGuide.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Full-rebind bit 0x8 lies inside mask 0xa, so one pass applies both the static
            // styling and the click handlers.
            mDirtyFlags = 0x8L;
        }
        // The included binding is invalidated too, so it refreshes completely in the same pass.
        includedBinding.invalidateAll();
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending work here.
        if (includedBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.clickHandler == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else if (BR.visible == variableId) {
            setVisible((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        // Bit 0x2 refreshes the handler on the close and emoji icons.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.clickHandler);
        super.requestRebind();
    }
    @Override
    public void setVisible(@Nullable Boolean Visible) {
        this.mVisible = Visible;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The owner is forwarded so LiveData in the included layout is observed with the same
        // lifecycle.
        includedBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeInput((ContentLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInput(ContentLayoutBinding Input, int fieldId) {
        // Only a whole-object change of the included binding is handled; it sets bit 0x1 and
        // returns true to request a rebind, whose pass ends in executeBindingsOn.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot-and-clear under the lock keeps bits set during this pass for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.mClickListener;
        MessageListBinding.MessageListClickHandler clickListenerViewOnClickAndroidViewViewOnClickListener = null;

        // The handler is built lazily once and reused; a null listener leaves the local null so
        // both icons lose their listener.
        if ((dirtyFlags & 0xaL) != 0 && clickListener != null) {
            clickListenerViewOnClickAndroidViewViewOnClickListener = ((mClickListenerViewOnClickAndroidViewViewOnClickListener == null) ? (mClickListenerViewOnClickAndroidViewViewOnClickListener = new MessageListBinding.MessageListClickHandler()) : mClickListenerViewOnClickAndroidViewViewOnClickListener).setValue(clickListener);
        }
        // These values depend on no variable, so they are applied on a full rebind alone.
        if ((dirtyFlags & 0x8L) != 0) {
            ViewBindingAdapters.bindImageUrl(this.avatarView, "https://cdn.example/obj/messagebg.png");
            ViewBindingAdaptersKt.applyRippleBackground(this.closeIcon, 0);
            ViewBindingAdaptersKt.applyRippleBackground(this.emojiIcon, 0);
            // Example, assuming a 72 px status bar and 44 dp converting to 132 px: topGuide begins
            // at 72 and bottomGuide at 204.
            ViewBindingAdapters.bindConstraintGuideBegin(this.topGuide, StatusBarUtil.getStatusBarHeight(this.topGuide));
            // Both guides start from the status bar height, so bottomGuide sits 44 dp below topGuide.
            ViewBindingAdapters.bindConstraintGuideBegin(this.bottomGuide, StatusBarUtil.getStatusBarHeight(this.bottomGuide) + DisplayUtils.dpToPx(44.0F));
            ViewStyler.applyBackground(this.titleView, Shapes.solid(getColorFromResource(this.titleView, Colors.chat_top_title_bg)), 20.0F);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.closeIcon.setOnClickListener(clickListenerViewOnClickAndroidViewViewOnClickListener);
            this.emojiIcon.setOnClickListener(clickListenerViewOnClickAndroidViewViewOnClickListener);
        }
        // Runs after this binding's own views on every pass; when the included binding has nothing
        // pending the call returns without work.
        executeBindingsOn(includedBinding);
    }

    // Forwards clicks to the bound listener; null is handed out while no listener is set
    public static class MessageListClickHandler implements android.view.View.OnClickListener {
        private View.OnClickListener value;
        public MessageListBinding.MessageListClickHandler setValue(View.OnClickListener value) {
            this.value = value;
            // Returning null for a null listener keeps a handler with a null target off the views.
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
