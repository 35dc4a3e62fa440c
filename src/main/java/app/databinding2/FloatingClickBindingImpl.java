/*
 * Binds one variable, a click listener, onto the container and icon of the floating layout. A
 * setter or invalidateAll sets a bit in dirtyFlags and requests a rebind. executeBindings later
 * takes and clears those bits under the object lock and, if any are set, applies the listener
 * through the debounce click adapter. Bit 0x1 means the listener changed and 0x2 means a full
 * rebind; each is enough to run the binding.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.livemini.FloatingFrameLayout;

import app.util4.DebounceBindingAdaptersKt;
import app.res.BR;

public class FloatingClickBindingImpl extends FloatingClickBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // A null map means every view in the layout is located through its binding tag rather than
        // through a view id.
        sViewsWithIds = null;
    }

    private long dirtyFlags = -1L;

    public FloatingClickBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a three-slot array: slot 0 holds the FloatingFrameLayout root, slot 1
        // the container and slot 2 the icon, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FloatingClickBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (ImageView) bindings[2]
            , (FloatingFrameLayout) bindings[0]
            );
        // After mapBindings has resolved the views into the array, their tags are reset to null.
        this.container.setTag(null);
        this.icon.setTag(null);
        this.floatingFrame.setTag(null);
        setRootTag(root);
        // This replaces the initial -1 with the full-rebind bit, so the first executeBindings pass
        // applies the listener even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the clickListener id is handled; any other id returns false so that the caller can
        // tell the variable does not belong to this layout.
        if (BR.clickListener == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.clickListener);
        // The field is assigned before the dirty bit is set, so a pass scheduled by this call
        // reads the new listener.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and reset inside the lock; a setter that runs during the binding
        // sets its bit again and is picked up by the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;
        // 0x3 covers both the listener bit and the full-rebind bit; a null listener is still
        // passed to the adapter.
        if ((dirtyFlags & 0x3L) != 0) {
            DebounceBindingAdaptersKt.setOnDebounceClick(this.container, clickListener);
            DebounceBindingAdaptersKt.setOnDebounceClick(this.icon, clickListener);
        }
    }
}
