/*
 * Wraps the camera cell of the picker grid in a binding that has no variables and no observed
 * fields, so a rebind only clears its dirty flag. Both inflate and bind end in the public
 * constructor, which maps the two views by id and tags the root with this binding. The holder then
 * works on imageView directly.
 */
package binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the picker_camera_item layout: the camera cell of the image picker grid, one image view in a frame.
 */
public class CameraPickerBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root frame; slot 1 is the camera image.
        sViewsWithIds = new SparseIntArray();
        // The imageView id fills slot 1 of the array that mapBindings returns; the 2 passed there
        // is that array's size, root included.
        sViewsWithIds.put(com.netease.laike.R.id.imageView, 1);
    }

    @NonNull
    private final FrameLayout mboundView0;

    @NonNull
    public final ImageView imageView;

    public CameraPickerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private CameraPickerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.imageView = (ImageView) bindings[1];
        // Stores this binding as the root's tag, which is how DataBindingUtil.getBinding finds it
        // again for the same view.
        setRootTag(root);
        // Field initializers run right after super(), so this replaces the all-ones start value
        // with 0x1 and requests the single rebind.
        invalidateAll();
    }

    @NonNull
    public static CameraPickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflating with attachToRoot false returns the item itself rather than the parent, while
        // still taking layout params from root. The item is added by hand only when attaching was
        // asked for and a parent exists.
        View view = inflater.inflate(com.netease.laike.R.layout.picker_camera_item, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static CameraPickerBinding bind(@NonNull View view) {
        // Uses the process-wide default binding component.
        return new CameraPickerBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from invalidateAll until executeBindings has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Nothing is bound: the holder sets the views itself.
    }

    // all bindings start dirty
    private long mDirtyFlags = 0xffffffffffffffffL;
}
