/*
 * Exposes the views of a sliding dialog as public fields: the outer frame, outsideView, the close
 * button and the sliding container. It binds no data, so the flag methods only record whether a
 * pass is pending and each pass clears it.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.bottom.ClosableSlidingLayout;

/**
 * Binding of the slide_dialog layout. Slot 0 is the root frame (fitSystemWindowLayout); slots 1 to
 * 3 come from the view ids mapped below. The layout has no binding expressions.
 */
public class SlideDialogBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The constructor casts slots 1 to 3 as LinearLayout, ImageView and ClosableSlidingLayout,
        // so the views with these ids must be of those types.
        sViewsWithIds.put(com.netease.laike.R.id.outsideView, 1);
        sViewsWithIds.put(com.netease.laike.R.id.closeButton, 2);
        sViewsWithIds.put(com.netease.laike.R.id.slideContainer, 3);
    }

    @NonNull
    public final FrameLayout fitSystemWindowLayout;

    @NonNull
    public final LinearLayout outsideView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final ClosableSlidingLayout slideContainer;

    public SlideDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0 and the three mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private SlideDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.fitSystemWindowLayout = (FrameLayout) bindings[0];
        // Clears the layout tag mapBindings matched so setRootTag can store the binding on the
        // root.
        this.fitSystemWindowLayout.setTag(null);
        this.outsideView = (LinearLayout) bindings[1];
        this.closeButton = (ImageView) bindings[2];
        this.slideContainer = (ClosableSlidingLayout) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static SlideDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root element's layout params are ignored by LayoutInflater.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SlideDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflated unattached; attached by hand below only if attachToRoot is true and a parent is
        // given.
        View view = inflater.inflate(com.netease.laike.R.layout.slide_dialog, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SlideDialogBinding bind(@NonNull View view) {
        return new SlideDialogBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the all-ones start value when called from the constructor, leaving one bit
            // pending.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, so every id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Zeroing the flag is the entire pass.
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
