/*
 * Binds one click listener to a tab bar with an icon, a label and a tab layout. setClickListener
 * stores the listener, sets bit 0x1 and requests a rebind. executeBindings gives the icon a reused
 * ClickHandler wrapping the listener and gives the label a debounced click. On a full rebind (bit
 * 0x2) it also gives the icon a ripple background and outline clipping. The tab layout is only
 * exposed and is never bound.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.ui.tab.ColorTabLayout;

import app.bind.ViewBindingAdaptersKt;
import app.bind.ViewBindingAdapters;
import app.res.BindingVariables;
import app.res.ViewIds;
import app.util4.DebounceBindingAdaptersKt;

public class TabBarBinding extends ViewDataBinding {

    // Views
    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ColorTabLayout tabLayout;

    @NonNull
    public final AppCompatTextView label;

    // Variables
    @Nullable
    protected android.view.View.OnClickListener clickListener;


    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    // listeners
    private ClickHandler clickHandler;

    // dirty flag: 0x1 click listener, 0x2 full rebind
    private long mDirtyFlags = -1;

    public TabBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are four slots: 0 is the container, 1 the icon, 2 the label and 3 the tab layout
        // found through sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private TabBarBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.icon = (AppCompatImageView) bindings[1];
        this.container = (ConstraintLayout) bindings[0];
        this.tabLayout = (ColorTabLayout) bindings[3];
        this.label = (AppCompatTextView) bindings[2];
        // The tab layout is reached by id, so it has no binding tag to clear.
        this.icon.setTag(null);
        this.container.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 falls inside both the 0x3 and the 0x2 masks, so the first pass both wires
            // the listener and styles the icon.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BindingVariables.clickListener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            // Bit 0x1 hits only the 0x3 mask, so the ripple and clipping are not reapplied.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.clickListener);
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
        android.view.View.OnClickListener clickListener = this.clickListener;
        android.view.View.OnClickListener clickListenerHandler = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null listener the handler stays null, and the icon's click listener is
                // cleared.
                if (clickListener != null) {
                    // The handler is created on first use and reused afterwards; each pass only
                    // swaps the listener inside it.
                    clickListenerHandler = (((clickHandler == null) ? (clickHandler = new ClickHandler()) : clickHandler).setListener(clickListener));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.icon.setOnClickListener(clickListenerHandler);
            // The label receives the raw listener through the debounce helper, not the wrapping
            // handler.
            DebounceBindingAdaptersKt.setOnDebounceClick(this.label, clickListener);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // This runs only on a full rebind, not when the listener changes.
            ViewBindingAdaptersKt.applyRippleBackground(this.icon, 0x00000000);
            ViewBindingAdapters.bindClipToOutline(this.icon, true);
        }
    }

    /**
     * Forwards clicks to whichever listener was set last, so one object can stay attached to the
     * icon while its target changes.
     */
    public static class ClickHandler implements android.view.View.OnClickListener {
        private android.view.View.OnClickListener value;
        public ClickHandler setListener(android.view.View.OnClickListener value) {
            this.value = value;
            // Returning null for a null value lets the result go straight to setOnClickListener to
            // clear the view's listener.
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            // Expects setListener to have stored a non-null listener before the view is clicked.
            this.value.onClick(view);
        }
    }

    static{
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
                // Only the tab layout needs an id mapping, at slot 3.
                sViewsWithIds.put(ViewIds.tab_layout, 3);
    }

}
