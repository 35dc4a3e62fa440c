/*
 * Binds a text button block whose title text and color follow an enabled flag, and whose
 * background and subtitle views share a debounced click listener. setClickListener sets bit 0x1
 * and setEnabled sets bit 0x2, and each then notifies observers and requests a rebind;
 * invalidateAll sets the full-refresh bit 0x4. executeBindings copies and clears the bits, then
 * updates the click group under mask 0x5 and the title group under mask 0x6.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.res.BindingAttrs;
import app.res.Colors;
import app.res.Strings;
import app.res.ViewIds;
import app.util4.DebounceBindingAdaptersKt;

public class TextButtonBindingImpl extends TextButtonBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Five text views are found by id in slots 4 to 8, and this binding sets nothing on them.
        sViewsWithIds.put(ViewIds.labelText, 4);
        sViewsWithIds.put(ViewIds.valueText, 5);
        sViewsWithIds.put(ViewIds.captionText, 6);
        sViewsWithIds.put(ViewIds.detailText, 7);
        sViewsWithIds.put(ViewIds.noteText, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;

    public TextButtonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private TextButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's field order, not slot order, so each cast must
        // match the view type in that slot.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            );
        // The bound views have their binding tags cleared once mapping is done.
        this.backgroundView.setTag(null);
        this.titleView.setTag(null);
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 drops any pending single-variable bits; 0x4 alone enables both
                // update groups.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any id other than clickListener and enabled.
        if (BindingAttrs.clickListener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (BindingAttrs.enabled == variableId) {
            setEnabled((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingAttrs.clickListener);
        super.requestRebind();
    }
    public void setEnabled(@Nullable java.lang.Boolean Enabled) {
        // A null value is later unboxed to false, which selects the disabled title and color.
        this.enabled = Enabled;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingAttrs.enabled);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observed field can request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy-and-clear under the lock; a setter called during this pass sets its bit again
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String enabledTitleView = null;
        android.view.View.OnClickListener clickListener = this.clickListener;
        int enabledTitleViewInt0x1 = 0;
        java.lang.Boolean enabled = this.enabled;
        boolean safeUnboxEnabled = false;

        // 0x6 means enabled or full refresh. For example, true picks the enabledTitle string and
        // color, while false or null picks the disabledTitle string and color.
        if ((dirtyFlags & 0x6L) != 0) {
            safeUnboxEnabled = androidx.databinding.ViewDataBinding.safeUnbox(enabled);
        if((dirtyFlags & 0x6L) != 0) {
            if(safeUnboxEnabled) {
                    dirtyFlags |= 0x50L;
            }
            else {
                    dirtyFlags |= 0x28L;
            }
        }


                // The title string is resolved through the title view's resources.
                enabledTitleView = ((safeUnboxEnabled) ? (titleView.getResources().getString(Strings.enabledTitle)) : (titleView.getResources().getString(Strings.disabledTitle)));
                enabledTitleViewInt0x1 = ((safeUnboxEnabled)? (getColorFromResource(titleView, Colors.enabledTitle)):(getColorFromResource(titleView, Colors.disabledTitle)));
        }
        // 0x5 means click listener or full refresh; the same listener object goes to both views as
        // is, null included, with no delegate.
        if ((dirtyFlags & 0x5L) != 0) {

            DebounceBindingAdaptersKt.setOnDebounceClick(this.backgroundView, clickListener);
            DebounceBindingAdaptersKt.setOnDebounceClick(this.subtitleView, clickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Text and color are set together from the same enabled snapshot.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, enabledTitleView);
            this.titleView.setTextColor(enabledTitleViewInt0x1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
