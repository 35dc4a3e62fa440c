/*
 * Gives typed access to an image-browser page's root frame, image view and progress bar, with no
 * variables or expressions. inflate or bind maps three slots through the id table. The private
 * constructor keeps the root privately and exposes the other two views. mDirtyFlags is the only
 * state: invalidateAll sets it, hasPendingBindings reads it and executeBindings clears it, each
 * under the instance lock.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.image.attacher.NeteaseMusicScaledDraweeView2;

/**
 * Binding of the image_browser_item layout: one page of the image browser, the image and the
 * progress bar shown while it loads.
 */
public class ImageBrowserItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root frame; slots 1 and 2 are the image and the progress bar.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.netease.laike.R.id.image, 1);
        sViewsWithIds.put(com.netease.laike.R.id.progress, 2);
    }

    /**
     * The root is only needed for clearing its tag, so it is not exposed. getRoot from the base
     * class still returns the root view.
     */
    @NonNull
    private final FrameLayout mboundView0;

    @NonNull
    public final NeteaseMusicScaledDraweeView2 image;

    @NonNull
    public final ProgressBar progress;

    public ImageBrowserItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 must cover slot 0 plus the two mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ImageBrowserItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the layout's tag on the root before setRootTag attaches this binding to it.
        this.mboundView0.setTag(null);
        this.image = (NeteaseMusicScaledDraweeView2) bindings[1];
        this.progress = (ProgressBar) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ImageBrowserItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflated without attaching, so layout params can come from the parent. The view is added
        // below only when attachToRoot is true and a parent is given.
        View view = inflater.inflate(com.netease.laike.R.layout.image_browser_item, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ImageBrowserItemBinding bind(@NonNull View view) {
        // Uses the process-wide default binding component.
        return new ImageBrowserItemBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // A single bit is enough because a rebind has nothing to refresh.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the scheduled executeBindings pass clears the flags.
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
