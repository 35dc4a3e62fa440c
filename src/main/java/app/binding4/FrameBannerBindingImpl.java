/*
 * Binds a frame layout that holds a tagged text view and a divider found by id, and exposes them
 * through TextDividerBinding. mapBindings fills three slots: the FrameLayout root at 0, the text
 * at 1 and the divider at 2. With no variables, only invalidateAll causes a rebind, and each such
 * pass calls setPressStyle on the text with 0 and -1.0f.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.util4.ViewKt2Kt;
import res.R;

public class FrameBannerBindingImpl extends TextDividerBinding  {

    // Included layouts
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    // Included views
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // The divider has no binding tag, so its id maps it into slot 2 and its tag is left
        // untouched.
        viewIdMap.put(R.id.divider, 2);
    }

    // Views
    @NonNull
    private final android.widget.FrameLayout rootFrame;

    // Dirty flags
    private long dirtyFlags = -1;

    public FrameBannerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap)
        );
    }

    private FrameBannerBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(
                bindingComponent,
                root,
                0,
                (TextView) bindings[1],
                (View) bindings[2]
        );
        // Binding tags are cleared only on the tagged text and the root frame.
        this.textView.setTag(null);
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);


        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Bit 0 is the only flag, and executeBindings applies its styling only when it is
                // set; the initial -1 keeps the binding pending until this assignment.
                dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so any id reports success without any effect.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and zeroing the flags under the lock keeps a concurrent invalidateAll from being
        // lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                    ViewKt2Kt.setPressStyle(this.textView, 0, -1.0f);
        }
    }
}
