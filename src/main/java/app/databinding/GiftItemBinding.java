package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.profile.meta.GiftWallItem;

/**
 * Binding of one cell of the profile gift wall: the gift image, the gift shown in it and the
 * image used when the gift picture fails to load.
 */
public abstract class GiftItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView giftImage;

  @Bindable
  protected GiftWallItem mGift;

  @Bindable
  protected String mFailUrl;

  protected GiftItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView giftImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.giftImage = giftImage;
  }

  public abstract void setGift(@Nullable GiftWallItem gift);

  @Nullable
  public GiftWallItem getGift() {
    return mGift;
  }

  public abstract void setFailUrl(@Nullable String failUrl);

  @Nullable
  public String getFailUrl() {
    return mFailUrl;
  }
}
