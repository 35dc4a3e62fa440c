/*
 * Binds a form layout that has no variables: its only binding pass styles fixed views from
 * resources. The constructor maps ten views, clears the tags on the views that carry expressions
 * and calls invalidateAll. The first rebind then paints the header and input backgrounds with
 * rounded corners, sets the icon's press drawable and applies press styles to the title and
 * subtitle. Later passes do nothing unless invalidateAll sets the bit again.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.bind.ViewBindingAdapters;
import app.dimen.Shapes;
import app.res.ColorRes2;
import app.res.DrawableIds;
import app.res.ViewIds;
import app.util4.ViewStyler;

public class FormBinding extends FormBindingBase {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    // dirty flag
    private long mDirtyFlags = -1;

    public FormBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are ten slots: slot 0 is the root layout, slots 1 to 5 are tagged views, and slots
        // 6 to 9 are found through the ids in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots go in the order the base constructor's parameters expect, not in slot order;
        // for example slot 8 is passed second and slot 5 third.
        super(bindingComponent, root, 0, (View) bindings[1], (View) bindings[8], (ImageView) bindings[5], (TextView) bindings[7], (EditText) bindings[2], (TextView) bindings[3], (TextView) bindings[4], (TextView) bindings[6], (View) bindings[9]);
        // Only tagged views get their tag cleared, and the views found by id keep theirs.
        this.headerBackground.setTag(null);
        this.iconView.setTag(null);
        this.inputField.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // There is a single bit, because a full invalidation is the only thing that sets it.
            mDirtyFlags = 0x1;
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
        // Reports every id as handled and stores nothing.
        return true;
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
        // Once the first pass has consumed the bit this block is skipped, so the resource lookups
        // run once per invalidation.
        if ((dirtyFlags & 0x1) != 0) {
            // The color is resolved against the header view's own context.
            ViewStyler.applyBackground(this.headerBackground, Shapes.solid(ViewDataBinding.getColorFromResource(this.headerBackground, ColorRes2.panel_background)), Shapes.corner(12f));
            // The drawable is loaded through AppCompatResources using the icon's context.
            ViewBindingAdapters.bindPressDrawable(this.iconView, AppCompatResources.getDrawable(this.iconView.getContext(), DrawableIds.ic_form));
            ViewStyler.applyBackground(this.inputField, Shapes.solid(ViewDataBinding.getColorFromResource(this.inputField, ColorRes2.input_background)), Shapes.corner(4f));
            ViewBindingAdapters.bindPressStyle(this.titleText, 0, -1f);
            ViewBindingAdapters.bindPressStyle(this.subtitleText, 0, -1f);
        }
    }

    static{
        sIncludes = null;
        // Maps the ids of views that have no binding expressions to their slots, so mapBindings
        // can still return them.
        sViewsWithIds = new SparseIntArray();
                sViewsWithIds.put(ViewIds.form_label, 6);
                sViewsWithIds.put(ViewIds.form_caption, 7);
                sViewsWithIds.put(ViewIds.form_divider, 8);
                sViewsWithIds.put(ViewIds.form_bottom_line, 9);
    }

}
