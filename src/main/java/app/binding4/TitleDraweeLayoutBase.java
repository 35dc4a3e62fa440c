package app.binding4;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

/**
 * Binding of one banner page (banner_item): the banner image, loaded from the picture variable.
 */
public abstract class TitleDraweeLayoutBase extends ViewDataBinding {

    // Views
    @NonNull
    public final CommonSimpleDraweeView bannerImage;

    // Variables
    @Bindable
    protected String picture;

    protected TitleDraweeLayoutBase(Object bindingComponent, View root, int localFieldCount,
            CommonSimpleDraweeView bannerImage) {
        super(bindingComponent, root, localFieldCount);
        this.bannerImage = bannerImage;
    }

    /**
     * The url of the banner picture; null leaves the image empty.
     */
    public abstract void setPicture(@Nullable String picture);

    @Nullable
    public String getPicture() {
        return picture;
    }
}
