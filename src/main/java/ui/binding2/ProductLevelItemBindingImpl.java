/*
 * Binds one ProductLevelBO to a row. The level's selected flag marks the container as selected,
 * the product's receive amount becomes the title text, and its money type and payment price are
 * formatted into the price text. setProductLevel stores the object, sets dirty bit 0x1 and
 * requests a rebind; invalidateAll, which the constructor calls, sets 0x2. executeBindings reads
 * and clears the flags under the lock and refreshes all three views when either bit is set.
 */
package ui.binding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.netease.cheers.pay.dialog.ProductLevelBO;
import com.netease.cheers.pay.dialog.ProductMeta;

import app.res.AppConstants;
import app.res.ResIdString;
import app.res.ViewIds;
import imagebrowser.BindingAdapters;

public class ProductLevelItemBindingImpl extends ProductLevelItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();;
    static {
        // actionLayout has no binding expression and is located by its id into slot 3.
        sViewsWithIds.put(ViewIds.contentLayout, 3);
    }
    // dirty flag
    private  long mDirtyFlags = -1L;

    public ProductLevelItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the container as root at 0, the title at 1, the price at 2 and the action
        // layout at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ProductLevelItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.container.setTag(null);
        this.titleText.setTag(null);
        this.priceText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full invalidation and is part of the 0x3 mask used in
                // executeBindings.
                mDirtyFlags = 0x2L;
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
        // Only THIRD_CODE is accepted; the value is cast to ProductLevelBO, so any other type
        // throws ClassCastException.
        if (AppConstants.THIRD_CODE == variableId) {
            setProductLevel((com.netease.cheers.pay.dialog.ProductLevelBO) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The abstract parent does not declare this setter, so callers holding the parent type must
     * set the value through setVariable.
     */
    public void setProductLevel(@Nullable ProductLevelBO ProductLevel) {
        this.mProductLevel = ProductLevel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(AppConstants.THIRD_CODE);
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
            // Copies and zeroes the flags in one locked step, so a setProductLevel after this
            // point triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.netease.cheers.pay.dialog.ProductLevelBO productLevel = mProductLevel;
        java.lang.String productLevelProductPaymentPriceJavaLangStringFormatStringStringProductLevelProductPaymentPrice = null;
        java.lang.String productLevelProductReceiveAmountJavaLangObjectNullProductLevel = null;
        boolean productLevelSelected = false;

        // Mask 0x3 covers a new product level (0x1) or a full invalidation (0x2).
        if ((dirtyFlags & 0x3L) != 0) {
            ProductMeta productLevelProduct = null;
            // A null level leaves the product null and selected false; a null product leaves the
            // amount, money type and price all null.
            if (productLevel != null) {
                productLevelProduct = productLevel.getProduct();
                productLevelSelected = productLevel.getSelected();
            }
            java.lang.Integer productLevelProductReceiveAmount = null;
            java.lang.String productLevelProductMoneyType = null;
            java.lang.String productLevelProductPaymentPrice = null;
            if (productLevelProduct != null) {
                productLevelProductReceiveAmount = productLevelProduct.getReceiveAmount();
                productLevelProductMoneyType = productLevelProduct.getMoneyType();
                productLevelProductPaymentPrice = productLevelProduct.getPaymentPrice();
            }
            // A null receive amount gives a null title text; an amount of 60 gives "60".
            if (productLevelProductReceiveAmount != null) {
                productLevelProductReceiveAmountJavaLangObjectNullProductLevel = productLevelProductReceiveAmount.toString();
            }
            // Formatted on every pass, even when the money type and price are null because the
            // level or product is missing; the format resource decides how those values appear.
            productLevelProductPaymentPriceJavaLangStringFormatStringStringProductLevelProductPaymentPrice =
                    this.priceText.getResources().getString(ResIdString.STRING_SECOND, productLevelProductMoneyType, productLevelProductPaymentPrice);
        }
        // The same 0x3 mask gates all three view updates, so they always change together from the
        // values computed above.
        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdapters.bindSelected(this.container, productLevelSelected);
            TextViewBindingAdapter.setText(this.titleText, productLevelProductReceiveAmountJavaLangObjectNullProductLevel);
            TextViewBindingAdapter.setText(this.priceText, productLevelProductPaymentPriceJavaLangStringFormatStringStringProductLevelProductPaymentPrice);
        }
    }

}
