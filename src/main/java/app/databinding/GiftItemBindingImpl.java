package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout_profile_gift: loads the gift's icon into giftImage, falling back to failUrl
 * when the icon fails to load. Bit 0x1: gift changed, 0x2: failUrl changed, 0x4: rebind all.
 */
public class GiftItemBindingImpl extends GiftItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The root is slot 0 (tagged); the views with ids take the slots after it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.netease.laike.R.id.giftImage, 1);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;

    public GiftItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private GiftItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // failUrl has no variable id in the mapper; it is set through setFailUrl only.
        if (res.BindingVariables.gift == variableId) {
            setGift((com.netease.cheers.profile.meta.GiftWallItem) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setGift(@Nullable com.netease.cheers.profile.meta.GiftWallItem gift) {
        this.mGift = gift;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(res.BindingVariables.gift);
        super.requestRebind();
    }

    @Override
    public void setFailUrl(@Nullable String failUrl) {
        this.mFailUrl = failUrl;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x7L) == 0) {
            return;
        }
        com.netease.cheers.profile.meta.GiftWallItem gift = mGift;
        final android.widget.ImageView target = this.giftImage;
        // No gift (an empty cell) clears the image.
        if (gift == null) {
            target.setImageDrawable(null);
            return;
        }
        image.ImageRequest2 request = image.ImageRequest2.create(1)
                .setUrl(gift.getGiftIconUrl())
                .setBackupUrl(mFailUrl);
        request.setListener(new image.ImageRequestListener(target.getContext()) {
            @Override
            public void onLoadSuccess(image.ImageRequest2 loaded, android.graphics.drawable.Drawable drawable) {
                // A late result for a gift this cell no longer shows is dropped.
                if (mGift == gift) {
                    target.setImageDrawable(drawable);
                }
            }
        });
        image.ImageLoader.getInstance().load(request);
    }
}
