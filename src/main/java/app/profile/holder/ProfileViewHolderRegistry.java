/*
 * Builds a static list of TypeKey entries and exposes it through getBindings; each entry pairs a
 * data class with a view holder class and a layout id from LayoutIds. The list is filled in the
 * static initializer, which the JVM runs once before getBindings can first return, so callers see
 * all twenty-four entries in the order they were added. Several data classes appear more than
 * once: AlbumRecord twice, AppSettingUiMeta three times and MineProfileUiMeta seven times. A data
 * class alone therefore does not name one holder; those entries differ only in holder class and
 * layout id.
 */
package app.profile.holder;

import com.netease.cheers.profile.info.MineProfileViewHolder;
import com.netease.cheers.profile.info.ProfileInviteViewHolder;
import com.netease.cheers.profile.info.ProfileItemViewHolder;
import com.netease.cheers.profile.info.ProfileRechargeViewHolder;
import com.netease.cheers.profile.info.ProfileVIPViewHolder;
import com.netease.cheers.profile.meta.ProfileLanguage;
import com.netease.cheers.profile.person.meta.AlbumRecord;
import com.netease.cheers.profile.person.meta.GiftWallPersonItem;
import com.netease.cheers.profile.person.meta.GiftWallTitle;
import com.netease.cheers.profile.person.meta.PersonInRoom;
import com.netease.cheers.profile.person.meta.PersonPhoto;
import com.netease.cheers.profile.person.meta.PersonTags;
import com.netease.cheers.profile.person.meta.PersonUserBase;
import com.netease.cheers.profile.person.meta.PersonUserInfo;
import com.netease.cheers.profile.person.meta.SpaceItem;
import com.netease.cheers.profile.person.plugins.other.AlbumPic;
import com.netease.cheers.profile.person.plugins.other.PhotoItemVh;
import com.netease.cheers.profile.person.plugins.other.PhotoSmallItem;
import com.netease.cheers.profile.person.viewholder.PersonInfoItemViewHolder;
import com.netease.cheers.profile.person.viewholder.PersonPhotoItemViewHolder;
import com.netease.cheers.profile.person.viewholder.PersonTagsItemViewHolder;
import com.netease.cheers.profile.person.viewholder.PersonUserItemViewHolder;
import com.netease.cheers.profile.person.viewholder.ProfileGiftTitleViewHolder;
import com.netease.cheers.profile.person.viewholder.ProfileGiftViewHolder;
import com.netease.cheers.profile.person.viewholder.ProfileInRoomViewHolder;
import com.netease.cheers.profile.person.viewholder.ProfileSpaceViewHolder;
import com.netease.cheers.profile.person.viewholder.photos.AlbumPhotoEmptyVH;
import com.netease.cheers.profile.person.viewholder.photos.AlbumPhotoNormalVH;
import com.netease.cheers.profile.profileindex.meta.AppSettingUiMeta;
import com.netease.cheers.profile.profileindex.meta.MineProfileUiMeta;
import com.netease.cheers.profile.profileindex.vh.MineBannerViewHolder;
import com.netease.cheers.profile.profileindex.vh.ProfileBannerViewHolder;
import com.netease.cheers.profile.setting.AppSettingIdentifyViewHolder;
import com.netease.cheers.profile.setting.AppSettingItemViewHolder;
import com.netease.cheers.profile.setting.AppSettingLineViewHolder;
import com.netease.cheers.profile.setting.language.ProfileLanguageViewHolder;
import com.netease.cheers.user.page.fragment.LoginSelectCountryQueryViewHolder;
import com.netease.cheers.user.page.widget.countrycode.CountryCalling;

import java.util.ArrayList;
import java.util.List;

import rg.TypeKey;
import app.res.LayoutIds;
import imagebrowser.ImageBrowserItem;

public class ProfileViewHolderRegistry {

    /**
     * This one ArrayList is shared mutable state handed to every caller of getBindings, so an add
     * or remove made through any returned reference changes what all later callers see. Within
     * this class it is written only by the static block below.
     */
    private static List<TypeKey> viewHolderBindings = new ArrayList<>();

    static {
        viewHolderBindings.add(new TypeKey(CountryCalling.class, LoginSelectCountryQueryViewHolder.class, LayoutIds.itemLoginSelectCountryQuery));
        viewHolderBindings.add(new TypeKey(ImageBrowserItem.class, PhotoItemVh.class, LayoutIds.itemPhoto));
        viewHolderBindings.add(new TypeKey(AlbumPic.class, PhotoSmallItem.class, LayoutIds.itemPhotoSmall));
        viewHolderBindings.add(new TypeKey(GiftWallTitle.class, ProfileGiftTitleViewHolder.class, LayoutIds.itemProfileGiftTitle));
        viewHolderBindings.add(new TypeKey(GiftWallPersonItem.class, ProfileGiftViewHolder.class, LayoutIds.itemProfileGift));
        viewHolderBindings.add(new TypeKey(PersonUserBase.class, PersonInfoItemViewHolder.class, LayoutIds.itemPersonInfo));
        viewHolderBindings.add(new TypeKey(PersonTags.class, PersonTagsItemViewHolder.class, LayoutIds.itemPersonTags));
        viewHolderBindings.add(new TypeKey(PersonInRoom.class, ProfileInRoomViewHolder.class, LayoutIds.itemProfileInRoom));
        viewHolderBindings.add(new TypeKey(SpaceItem.class, ProfileSpaceViewHolder.class, LayoutIds.itemProfileSpace));
        viewHolderBindings.add(new TypeKey(PersonUserInfo.class, PersonUserItemViewHolder.class, LayoutIds.itemPersonUser));
        // AlbumRecord is bound twice, to a normal and an empty photo holder with separate layouts;
        // both stay in the list, and this one comes before the empty variant.
        viewHolderBindings.add(new TypeKey(AlbumRecord.class, AlbumPhotoNormalVH.class, LayoutIds.itemAlbumPhotoNormal));
        viewHolderBindings.add(new TypeKey(AlbumRecord.class, AlbumPhotoEmptyVH.class, LayoutIds.itemAlbumPhotoEmpty));
        viewHolderBindings.add(new TypeKey(PersonPhoto.class, PersonPhotoItemViewHolder.class, LayoutIds.itemPersonPhoto));
        // This starts seven consecutive entries keyed on MineProfileUiMeta, covering recharge,
        // item, profile, invite, VIP and two banner holders. A match on data class alone would hit
        // all seven, so anything reading this list must also use the holder class or layout id to
        // tell them apart.
        viewHolderBindings.add(new TypeKey(MineProfileUiMeta.class, ProfileRechargeViewHolder.class, LayoutIds.itemProfileRecharge));
        viewHolderBindings.add(new TypeKey(MineProfileUiMeta.class, ProfileItemViewHolder.class, LayoutIds.itemProfile));
        viewHolderBindings.add(new TypeKey(MineProfileUiMeta.class, MineProfileViewHolder.class, LayoutIds.itemMineProfile));
        viewHolderBindings.add(new TypeKey(MineProfileUiMeta.class, ProfileInviteViewHolder.class, LayoutIds.itemProfileInvite));
        viewHolderBindings.add(new TypeKey(MineProfileUiMeta.class, ProfileVIPViewHolder.class, LayoutIds.itemProfileVip));
        viewHolderBindings.add(new TypeKey(MineProfileUiMeta.class, ProfileBannerViewHolder.class, LayoutIds.itemProfileBanner));
        viewHolderBindings.add(new TypeKey(MineProfileUiMeta.class, MineBannerViewHolder.class, LayoutIds.itemMineBanner));
        viewHolderBindings.add(new TypeKey(ProfileLanguage.class, ProfileLanguageViewHolder.class, LayoutIds.itemProfileLanguage));
        // Settings rows follow the same pattern: the identify, item and line holders all share
        // AppSettingUiMeta as their data class.
        viewHolderBindings.add(new TypeKey(AppSettingUiMeta.class, AppSettingIdentifyViewHolder.class, LayoutIds.itemAppSettingIdentify));
        viewHolderBindings.add(new TypeKey(AppSettingUiMeta.class, AppSettingItemViewHolder.class, LayoutIds.itemAppSettingItem));
        viewHolderBindings.add(new TypeKey(AppSettingUiMeta.class, AppSettingLineViewHolder.class, LayoutIds.itemAppSettingLine));
    }


    /**
     * Returns the backing list itself, not a copy or read-only view, so iteration order is the add
     * order above and any change a caller makes lasts for the life of the class.
     */
    public static List<TypeKey> getBindings(){
        return viewHolderBindings;
    }
}
