/*
 * Binds a FrameLayout that holds a single CommonButton and, on a full binding pass, calls
 * BindingAdapters.bindEnabled on the button with true. The constructor collects both views with
 * mapBindings, hands the button to ButtonLayoutBinding, then calls invalidateAll, which sets the
 * only dirty bit and schedules executeBindings. No variables or observable fields feed it, so
 * after the first pass nothing happens unless invalidateAll runs again.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.ui.button.CommonButton;

import imagebrowser.BindingAdapters;

public class ButtonFrameBinding extends ButtonLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds = null;
    // views
    @NonNull
    private final FrameLayout frame;

    /**
     * Starts with every bit set so hasPendingBindings reports true before the constructor's
     * invalidateAll narrows it to 0x1.
     */
    private long dirtyFlags = -1L;
    public ButtonFrameBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns a two-slot array: index 0 holds the root FrameLayout and index 1 the
        // button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewIds));
    }
    private ButtonFrameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CommonButton) bindings[1]
            );
        // The layout tags used to locate these views are cleared once the views have been
        // captured.
        this.button.setTag(null);
        this.frame = (FrameLayout) bindings[0];
        this.frame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Only invalidateAll sets bit 0x1, so bindEnabled runs again only on a full rebind.
        if ((dirtyFlags & 0x1L) != 0) {
            BindingAdapters.bindEnabled(button, true);
        }
    }
}
