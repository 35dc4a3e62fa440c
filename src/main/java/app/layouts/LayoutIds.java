package app.layouts;

/**
 * Layout ids of the list items registered in ItemHolderRegistry, taken from the app's R class so
 * that they are compile-time constants.
 */
public final class LayoutIds {

    // One banner page (BannerItemHolder, TitleDraweeBinding)
    public static final int bannerItem = com.netease.laike.R.layout.banner_item;
    // One image cell of the picker grid (ImagePickerHolder, ImageItemBinding)
    public static final int imagePickerItem = com.netease.laike.R.layout.picker_image_item;
    // The camera cell of the picker grid (CameraPickerHolder, CameraPickerBinding)
    public static final int cameraPickerItem = com.netease.laike.R.layout.picker_camera_item;
    // One report reason row (ReportDialogItemVH, ReportItemBinding)
    public static final int reportDialogItem = com.netease.laike.R.layout.dialog_report_item;

    private LayoutIds() {
    }
}
