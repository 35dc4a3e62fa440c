/*
 * Binds a container layout whose linear section includes an input-extra layout, resolves six views
 * by index, and tints the constraint root with a solid container-background shape. The constructor
 * maps the views, links the included binding as a child and calls invalidateAll, which sets the
 * full-refresh bit and also invalidates the child. executeBindings paints the background only when
 * that full-refresh bit is set. It then forwards to the included binding on every pass, so the
 * child's pending work runs whenever this binding rebinds.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.dimen.Shapes;
import app.res.BindingAttrs;
import app.res.Colors;
import resources.LayoutIdConstants;
import app.res.ViewIds;
import app.util4.ViewStyler;

public class ContainerBindingImpl extends ContentLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six binding slots; slot 1, the linear layout, hosts the layout_input_extra include, and
        // its binding lands in slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1, 
            new String[] {"layout_input_extra"},
            new int[] {3},
            new int[] {LayoutIdConstants.layout_input_extra});
        // These views are found by id rather than by binding tag: the content frame goes to slot 4
        // and the bottom frame to slot 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.contentFrame, 4);
        sViewsWithIds.put(ViewIds.bottomFrame, 5);
    }

    public ContainerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ContainerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count; local field 0 is the included binding, and its changes
        // arrive through onFieldChange case 0.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[4]
            , (InputExtraBinding) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (com.netease.cloudmusic.ui.FitSystemWindowHackFrameLayout2) bindings[0]
            , (android.widget.FrameLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            );
        this.linear.setTag(null);
        this.fitSystemWindow.setTag(null);
        this.constraintRoot.setTag(null);
        // Links the included binding to this one as its container.
        setContainedBinding(this.include);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-refresh bit tested in executeBindings; assigning instead of
                // OR-ing drops any other pending bit.
                mDirtyFlags = 0x2L;
        }
        include.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as well, so this returns true even when this
        // binding's own flags are clear.
        if (include.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variable id and reports it as set without storing anything; the base class
        // declares no bindable variables.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same owner, so its observers follow the same lifecycle.
        include.setLifecycleOwner(lifecycleOwner);
    }

    private boolean onInputChanged(InputExtraBinding Input, int fieldId) {
        // Only a whole-object change (BindingAttrs._all) from the include sets bit 0x1 and returns
        // true, which lets ViewDataBinding request a rebind; any other field id is ignored.
        if (fieldId == BindingAttrs._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onInputChanged((InputExtraBinding) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a setter running during this
            // pass sets its bit again for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
                int constraintRootInt0x2ShapeSolid5 = 0;

        if ((dirtyFlags & 0x2L) != 0) {

                    // Resolves the container background color from the root view, and the next
                    // step wraps it in a solid shape drawable.
                    constraintRootInt0x2ShapeSolid5 = androidx.databinding.ViewDataBinding.getColorFromResource(constraintRoot, Colors.containerBackground);


            ViewStyler.applyBackground(this.constraintRoot, Shapes.solid(constraintRootInt0x2ShapeSolid5), null);
        }
        // Runs whichever bits were dirty, so the included binding executes its own pending
        // bindings during this pass.
        executeBindingsOn(include);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
