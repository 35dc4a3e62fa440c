/*
 * Binds a function-entry layout and shows the bound item's name in the title view. The public
 * constructor maps three slots with no id table and passes them to the superclass constructor,
 * which holds the view fields and the item field. setVariable accepts only the item id: it stores
 * the item, sets dirty bit 0x1, notifies and schedules a rebind. executeBindings reads the item
 * once and writes its name, or null, into titleText.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.netease.cheers.home.impl.bean.HomeFunctionItem;

import res.BindingVariables;

/**
 * Binding of layout home_function (TopEntrancesHolder): slot 0 is the root, 1 the title and 2 the
 * items row, all found by tag. The "item" variable's name is the title.
 */
public class HomeFunctionBindingImpl extends HomeFunctionBinding {

    /**
     * -1 has every bit set, the same value as all-ones hex. invalidateAll in the constructor
     * replaces it with 0x2.
     */
    private long mDirtyFlags = -1;

    public HomeFunctionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Null include and id tables mean that every slot is found through the binding tags in the
        // layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private HomeFunctionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts decide the types: slot 2 must be a LinearLayoutCompat and slot 1 an
        // AppCompatTextView, or construction throws.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (LinearLayoutCompat) bindings[2]
            , (AppCompatTextView) bindings[1]
            );
        // The tags used for mapping are cleared on all three views once they have been found.
        this.rootLayout.setTag(null);
        this.itemsLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BindingVariables.item == variableId) {
            // A value of another type fails this cast. A null is stored and later shows as empty
            // text.
            this.item = (HomeFunctionItem) variable;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(BindingVariables.item);
            super.requestRebind();
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so the null check and the getName call see the same item.
        HomeFunctionItem item = this.item;
        if ((dirtyFlags & 0x3L) != 0) {
            // Bit 0x1 (item set) or 0x2 (full rebind) triggers the update. A null item sets the
            // title to null.
            TextViewBindingAdapter.setText(this.titleText, item != null ? item.getName() : null);
        }
    }
}
