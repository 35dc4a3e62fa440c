/*
 * Keeps a static, ordered list of TypeKey entries, each built from an item class, a holder class
 * and a layout id, which the static initializer fills once and getHolders hands out.
 */
package app.banner;

import com.netease.appcommon.BannerItem;
import com.netease.appcommon.ReportDialogItemVH;
import com.netease.appcommon.ReportDisplayItem;
import com.netease.appcommon.picker.CameraPickerHolder;
import com.netease.appcommon.picker.ImagePickerHolder;
import com.netease.appcommon.picker.meta.MediaInfo;
import com.netease.appcommon.ui.banner.BannerItemHolder;

import java.util.ArrayList;
import java.util.List;

import rg.TypeKey;

import app.layouts.LayoutIds;

/**
 * 本地维护item对应的holder
 */
public class ItemHolderRegistry {

    private static List<TypeKey> HOLDERS = new ArrayList<>();

    static {
        // banner
        HOLDERS.add(new TypeKey(BannerItem.class, BannerItemHolder.class, LayoutIds.bannerItem));
        // image picker
        HOLDERS.add(new TypeKey(MediaInfo.class, ImagePickerHolder.class, LayoutIds.imagePickerItem));
        // MediaInfo is registered a second time here, so one item class is paired with both the
        // image picker holder and the camera picker holder.
        HOLDERS.add(new TypeKey(MediaInfo.class, CameraPickerHolder.class, LayoutIds.cameraPickerItem));
        // reportItem
        HOLDERS.add(new TypeKey(ReportDisplayItem.class, ReportDialogItemVH.class, LayoutIds.reportDialogItem));
    }

    /**
     * Returns the list itself, not a copy, so any change a caller makes is seen by every later
     * caller.
     */
    public static List<TypeKey> getHolders() {
        return HOLDERS;
    }

}
