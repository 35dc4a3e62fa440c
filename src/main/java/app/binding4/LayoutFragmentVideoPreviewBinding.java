/*
 * Gives typed access to the root frame, texture view and cover image of
 * layout_fragment_video_preview. A static id table assigns each child a slot, mapBindings fills a
 * three-slot array from it, and the private constructor casts that array into fields before it
 * tags the root and schedules a first, empty, bind. inflate and bind are the entry points. Later
 * calls only move one dirty flag between set and clear.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import res.LayoutIds;

/**
 * Binding of layout_fragment_video_preview: the video preview page: the texture view and a cover image over it. Slot 0 is the tagged root; the other views are found by id.
 * The layout has no variables, so a rebind only clears the dirty flag.
 */
public class LayoutFragmentVideoPreviewBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // These slot numbers must match the indices the private constructor reads: the texture
        // view is 1 and the cover is 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.netease.laike.R.id.texture_view, 1);
        sViewsWithIds.put(com.netease.laike.R.id.cover, 2);
    }

    // Views
    @NonNull
    public final android.widget.FrameLayout rootLayout;

    @NonNull
    public final com.netease.appcommon.video.player.SimpleTextureView textureView;

    @NonNull
    public final android.widget.ImageView cover;

    private long mDirtyFlags = -1;

    public LayoutFragmentVideoPreviewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 3 covers the root at slot 0 plus the two id slots; with a smaller size, reading
        // bindings[2] would throw an index error.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private LayoutFragmentVideoPreviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Only the root carries a binding tag, so the id-mapped children need no clearing.
        this.rootLayout.setTag(null);
        this.textureView = (com.netease.appcommon.video.player.SimpleTextureView) bindings[1];
        this.cover = (android.widget.ImageView) bindings[2];
        setRootTag(root);
        // Sets the flag to 1 and requests a rebind, so the first pass runs even though nothing is
        // bound.
        invalidateAll();
    }

    @NonNull
    public static LayoutFragmentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return ViewDataBinding.<LayoutFragmentVideoPreviewBinding>inflateInternal(inflater, LayoutIds.layout_fragment_video_preview, root,
                attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutFragmentVideoPreviewBinding bind(@NonNull View view) {
        return new LayoutFragmentVideoPreviewBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock as the writes in invalidateAll and executeBindings, so a
            // flag set on another thread is seen here.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the base gets a local field count of 0, so
        // nothing can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
