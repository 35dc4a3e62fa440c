/*
 * Turns the toggled variable into background colours for the bar's background view and its input
 * field. setToggled stores the value, sets dirty bit 0x1 and requests a rebind, while
 * invalidateAll sets bit 0x2. executeBindings copies and clears the bits under the lock. When
 * either bit is set, it picks the ON or OFF colour pair, then applies a solid fill to the
 * background view and a corner-5 solid fill to the input.
 */
package app.binding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.ui.FitSystemWindowHackFrameLayout2;

import app.constants.ColorIds;
import app.constants.MiscConstants;
import app.constants.ViewIds;
import app.dimen.ShapeBuilder;
import app.dimen.Shapes;
import app.dimen.SolidColor;
import app.util4.ViewStyler;

public class ToggleBarBindingImpl extends ToggleBarBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Container and title are found by view id into slots 3 and 4. Slots 0 to 2 are the tagged
        // content frame, background and input, for five slots in total.
        viewIds.put(ViewIds.TOGGLE_CONTAINER, 3);
        viewIds.put(ViewIds.TOGGLE_TITLE, 4);
    }

    private long dirtyFlags = -1;

    public ToggleBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewIds));
    }

    private ToggleBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (View) bindings[1], (AppCompatTextView) bindings[4], (ConstraintLayout) bindings[3], (AppCompatEditText) bindings[2], (FitSystemWindowHackFrameLayout2) bindings[0]);
        // Clearing the tags removes the markers mapBindings used to find these three views.
        this.background.setTag(null);
        this.input.setTag(null);
        this.contentFrame.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setToggled(@Nullable Boolean _toggled) {
        this.toggled = _toggled;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        // pageLimit is the id setVariable matches for toggled.
        this.notifyPropertyChanged(MiscConstants.pageLimit);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        Boolean toggled = this.toggled;

        int colorToggle = 0;
        int colorInput = 0;

        SolidColor background = null;
        ShapeBuilder textBackground = null;

        // Example: setToggled(null) unboxes to false, so the OFF colours are used, the same as
        // with setToggled(false).
        boolean $toggled = ViewDataBinding.safeUnbox(toggled);
        if ((dirtyFlags & 0x3L) != 0) {
            if ((dirtyFlags & 0x3L) != 0)
                dirtyFlags |= $toggled ? 40L : 20L;

            // Colours are read from the view's context on every pass rather than cached.
            colorToggle = ViewDataBinding.getColorFromResource(this.background, $toggled ? ColorIds.COLOR_TOGGLE_ON : ColorIds.COLOR_TOGGLE_OFF);
            colorInput  = ViewDataBinding.getColorFromResource($toggled ? input : input, $toggled  ? ColorIds.COLOR_INPUT_ON : ColorIds.COLOR_INPUT_OFF);

            background = Shapes.solid(colorToggle);

            SolidColor $inputColor = Shapes.solid(colorInput);
            // The corner radius of 5 is applied only when Shapes.solid returns a colour; otherwise the
            // input gets a null background.
            if (null != $inputColor)
                textBackground = $inputColor.withCorner(Shapes.corner(5));
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // Both views are restyled together whenever either bit is set, so the pair stays in
            // step.
            ViewStyler.applyBackground(this.background, background, null);
            ViewStyler.applyBackground(this.input, textBackground, null);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is caught by the 0x3 mask, so a full invalidate applies the colours for the
            // current toggled value.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled = false;
        // Any other id returns false and leaves state untouched.
        if (MiscConstants.pageLimit == variableId) {
            setToggled((Boolean)variable);
            handled = true;
        }
        return handled;
    }
}
