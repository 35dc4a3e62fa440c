/*
 * Holds one image view of a layout and a bindable ImagePendantMeta. No setter is declared here, so
 * writing the meta and applying it to the view are left to a subclass.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.message.impl.detail.pendant.meta.ImagePendantMeta;
import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

public abstract class PendantMetaBinding extends ViewDataBinding {

    // views
    @NonNull
    public final com.netease.cloudmusic.ui.CommonSimpleDraweeView avatarView;
    @Bindable
    protected com.netease.cheers.message.impl.detail.pendant.meta.ImagePendantMeta mPendantMeta;

    /**
     * AvatarView is stored as given; the subclass locates it before calling this.
     */
    protected PendantMetaBinding(Object bindingComponent,
                                 @NonNull android.view.View root,
                                 int localFieldCount,
                                 com.netease.cloudmusic.ui.CommonSimpleDraweeView AvatarView) {
        super(bindingComponent, root, localFieldCount);
        this.avatarView = AvatarView;
    }

}
