/*
 * Binds a visibility flag to the cover image of a video layout that also holds a texture view.
 * setVisible stores the flag, sets bit 0x1 and requests a rebind. executeBindings unboxes the
 * flag, shows the cover when it is true, and removes the cover from layout when it is false or
 * null. The texture view is found by id and is only exposed, not bound.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.appcommon.video.player.SimpleTextureView;

import app.res.BindingVariables;
import app.res.ViewIds;

public class VideoViewBinding extends ViewDataBinding {

    // Views
    @NonNull
    public final ImageView cover;

    @NonNull
    public final SimpleTextureView textureView;

    @NonNull
    public final ConstraintLayout rootLayout;

    // Variables
    @Nullable
    protected Boolean visible;


    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    // dirty flag: 0x1 visible, 0x2 full rebind
    private long mDirtyFlags = -1;

    public VideoViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are three slots: 0 is the root layout, 1 the cover and 2 the texture view from
        // sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private VideoViewBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.cover = (ImageView) bindings[1];
        this.textureView = (SimpleTextureView) bindings[2];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The texture view is found by id, so only the cover and root tags are cleared.
        this.cover.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 falls inside the 0x3 mask, so the first pass sets the cover visibility from
            // the current flag.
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
        // Matched by BindingVariables.visible.
        if (BindingVariables.visible == variableId) {
            setVisible((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVisible(@Nullable Boolean visible) {
        this.visible = visible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.visible);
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
        java.lang.Boolean visible = this.visible;
        // Starts at 0, which is View.VISIBLE, and changes only when the flag is false.
        int coverVisibility = 0;
        boolean visibleGet = false;

        if ((dirtyFlags & 0x3L) != 0) {
                // safeUnbox turns null into false, so a null flag hides the cover.
                visibleGet = ViewDataBinding.safeUnbox(visible);
                if((dirtyFlags & 0x3L) != 0) {
                    if(visibleGet) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
                // Example: visible true keeps 0 (visible), while false or null gives View.GONE, so
                // the cover takes no space in the layout.
                if (!visibleGet) {
                    coverVisibility = View.GONE;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Runs on every pass that has any bit set, because both bits fall within 0x3.
            this.cover.setVisibility(coverVisibility);
        }
    }

    static{
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
                sViewsWithIds.put(ViewIds.texture_view, 2);
    }

}
