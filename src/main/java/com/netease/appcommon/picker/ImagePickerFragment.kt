/*
 * Lets the user pick local images, or videos when the "type_query" argument is not 1, after the
 * matching media permission is granted. Setup starts in onActivityCreated: a granted permission
 * reads the arguments, pushes the preselected images to a SelectionListener, and gives
 * MainPickerViewModel a MediaPickerConfig; in image mode the config is rebuilt on every bucket
 * change. Adapter clicks arrive through mediaHelper and open the camera, toggle a selection, or
 * send the image to the full-size browser or to UCrop. onActivityResult brings camera, crop and
 * selection results back into PickerViewModel and completes the selection, or forwards them to the
 * host activity. pickerConfig, capturedPath and rpcSeq are the state these paths share.
 */
package com.netease.appcommon.picker

import app.adapter2.ItemClickListener
import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.MenuItem
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.netease.appcommon.permission.CheersPermission
import com.netease.appcommon.picker.meta.MediaInfo
import com.netease.appcommon.picker.meta.syncSelectionState
import com.netease.cloudmusic.common.framework2.base.BaseFragment
import com.netease.cloudmusic.core.statistic.IStatistic
import com.netease.cloudmusic.image.browser.strategy.CropInfo
import imagebrowser.ImageBrowserItem
import app.res.AppConstants
import imagebrowser.ImageBrowserParams
import listener.PermissionCallback
import app.media.MediaPermissions
import app.media.MediaStoreUtils
import mediapicker.MainPickerViewModel
import app.media.picker.MediaPickerConfig
import app.media.picker.PickerViewModel
import res.R
import app.ServiceFacade
import app.storage.CacheManager
import app.util4.BitmapUtils2
import app.util4.ErrorReporter
import app.util4.ToastUtils
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ImagePickerFragment : BaseFragment() {

    //本地选择
    private val pickViewModel: PickerViewModel by lazy { ViewModelProvider(requireActivity())[PickerViewModel::class.java] }
    /**
     * Owns the list adapter; it is registered as a fragment helper in onCreate and gets the click
     * listener in init.
     */
    private val mediaHelper = ActorContext()
    private var pickerConfig: ImageBrowserParams? = null

    /**
     * Only put back into the forwarded result when it is non-empty.
     */
    private var rpcSeq = ""    // 浏览大图rpc 过来的 带过来，用于发射结果时候， 区分是哪个rpc
    /**
     * Lazy, so it reads pickerConfig when it is first used; the permission callback sets
     * pickerConfig before dispatchSelected touches it, so the factory sees the parsed params.
     */
    private val pickerPresenter: SelectionListenerFactory by lazy {
        SelectionListenerFactory(requireActivity(), pickerConfig,
                mediaHelper.adapter as? ImagePickerAdapter)
    }
    private val selectionPresenter: SelectionListener by lazy { requirePickerPresenter().createListener(queryType) }
    /**
     * Set by openCamera to a content URI string or a file URL, and read when the camera result
     * comes back; reset to null before each capture, so a capture whose output could not be
     * prepared is ignored.
     */
    private var capturedPath: String? = null

    override fun loadData(savedInstanceState: Bundle?) {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //index识别 图片或视频; 当前界面获取选择media数据
        val queryTypeIndex = arguments?.getInt("type_query", 1) ?: 1
        val permission = if (queryTypeIndex == 1) MediaPermissions.imagePermission() else MediaPermissions.videoPermission()
        val callback = object : PermissionCallback {
            override fun onSuccess() {
                //获取从BAE传下来的数据、CropInfo两部分
                val selectedItem = arguments?.getSerializable("extra_show_image") as? ImageBrowserParams
                val optInfo = arguments?.getBundle("extra_crop_info")
                rpcSeq = arguments?.getString("rpc_seq") ?: ""
                // Without browser params there is nothing to show, so the host activity is closed.
                if (selectedItem == null) {
                    activity?.finish()
                    return
                }
                // The crop bundle rides on cropInfo and later goes to UCrop through withOptions.
                selectedItem.cropInfo?.optBundle = optInfo    //剪切参数
                pickerConfig = selectedItem        //所有界面信息

                //配置用于adapter item数据
                dispatchSelected(selectedItem.images)

                //配置界面和媒体数据
                activity?.also { ac ->
                    val pickViewModel = ViewModelProvider(ac)[PickerViewModel::class.java]
                    //图片模式下，切换bucket时重新配置主界面
                    if (queryTypeIndex == 1) {
                        // Observed with the activity as lifecycle owner; each bucket emission uses
                        // the current selectedMedia, so selections made earlier carry over into
                        // the new bucket's config.
                        pickViewModel.currentBucket.observe(ac) { bucket ->
                            val selectedMediaList = requirePickViewModel().selectedMedia.value ?: emptyList<MediaInfo>()
                            val config = MediaPickerConfig(bucket.id, selectedMediaList, selectedItem.maxCount, selectedItem.crop, selectedItem.needShowCamera).apply {
                                selectedCount = bucket.count
                                pageIndex = queryTypeIndex
                            }
                            (getViewModel("main") as MainPickerViewModel).setConfig(config)
                        }
                    }
                    // Despite its name, this holds the current bucket id, or an empty string when
                    // no bucket has been emitted yet; selectedCount then falls back to 0.
                    val selectedMediaList = pickViewModel.currentBucket.value?.id ?: ""
                    val selectedMedia = if (queryTypeIndex == 1) requirePickViewModel().selectedMedia else requirePickViewModel().previewMedia
                    val selectedList = selectedMedia.value ?: emptyList<MediaInfo>()
                    val config = MediaPickerConfig(selectedMediaList, selectedList, selectedItem.maxCount, selectedItem.crop, selectedItem.needShowCamera).apply {
                        selectedCount = pickViewModel.currentBucket.value?.count ?: 0
                        pageIndex = queryTypeIndex
                    }
                    (getViewModel("main") as MainPickerViewModel).setConfig(config)
                }
                // Needed so the menu's complete action reaches onOptionsItemSelected.
                setHasOptionsMenu(true)
            }


        }

        // The permission request is only made while an activity is attached; setup runs from the
        // callback's onSuccess.
        activity?.also { ac ->
            CheersPermission.launch(ac, permission, callback);
        }
    }

    /**
     * Copies the list so the listener gets its own ArrayList and not the caller's list.
     */
    private fun dispatchSelected(selected: List<ImageBrowserItem>) = requireSelectionPresenter().onSelectionChanged(ArrayList(selected))

    private fun completeSelection() = requireSelectionPresenter().onComplete()

    private fun requireSelectionPresenter(): SelectionListener = selectionPresenter

    private fun requirePickerPresenter() = pickerPresenter

    private val queryType: Int
        get() = arguments?.getInt("type_query", 1) ?: 1

    private fun requirePickViewModel() = pickViewModel


    /**
     * The checks run in order: the camera tile (type 1000) wins wherever it is tapped, then the
     * select box toggles selection, and any other tap previews or crops the image.
     */
    private val itemClickListener: ItemClickListener<MediaInfo> = ItemClickListener<MediaInfo> listener@{ view, position, item ->// 1000：拍照入口；1001：图片
        if (item.type == 1000) {//进入相机
            CheersPermission.launch(activity, Manifest.permission.CAMERA, PickerCallback(this))
        } else if (view.id == R.id.select_box) {
            requireSelectionPresenter().onMediaSelected(item)
        } else {
            val uri = Uri.parse(item.path)
            val cropInfo = pickerConfig?.cropInfo
            if (cropInfo != null) {    //图片尺寸限制在cropInfo内
                val result = kotlin.runCatching {
                    // Under scoped storage the size is read through the content resolver from the
                    // URI; otherwise it is read from the URI's file path.
                    if (MediaStoreUtils.isScopedStorageEnabled()) {
                        BitmapUtils2.getImageSize(requireContext().contentResolver, uri)
                    } else {
                        // If the size cannot be read, because it throws or returns null, the click
                        // is dropped silently.
                        BitmapUtils2.getImageSizeFromFile(uri.path)
                    }
                }.getOrNull() ?: return@listener
                // Both sides must be strictly larger: with minWidth 200, an image 200 pixels wide
                // is rejected with the toast.
                if (result.first > cropInfo.minWidth && result.second > cropInfo.minHeight) {
                } else {
                    activity?.also {
                        ToastUtils.show(it.getString(R.string.select_image_not_limit, cropInfo.minWidth, cropInfo.minHeight))
                    }
                    return@listener
                }
            }
            // Cropping needs both the crop flag and cropInfo; otherwise the image opens in the
            // browser.
            if (pickerConfig?.crop == true && cropInfo != null) {    //剪切图片
                cropImage(view.context, cropInfo, uri)
            } else {
                val exporterParamsers = ImageBrowserParams(3).apply {
                    val currentList = mediaHelper.adapter.currentList
                    val list = ArrayList<ImageBrowserItem>()
                    if (currentList != null) {
                        // Only image items (type 1001) go to the browser, each keeping its current
                        // selection flag, so the camera tile is left out.
                        for (item in currentList) {
                            if (item is MediaInfo && item.type == 1001)
                                list.add(ImageBrowserItem(item.path).apply { isSelected = item.selected.get() })
                        }
                    }
                    images = list
                    // Example: a tap on adapter position 3 opens browser page 2, since position 0
                    // is the camera tile.
                    pageIndex = position - 1 //因为头部有拍照上传入口
                    maxCount = pickerConfig?.maxCount ?: 1
                }
                //界面跳转
                if (exporterParamsers.images.size > 0) BaeImageBrowserActivity.launch(this@ImagePickerFragment, exporterParamsers)
            }
        }
    }

    init {
        mediaHelper.itemClickListener = itemClickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addHelper(mediaHelper)
    }

    //剪切图片
    private fun cropImage(context: Context, cropInfo: CropInfo, imageUri: Uri) {
        // 剪切图片
        val path = CacheManager.getDirPath("Image")
        val file = File(path)
        try {
            if (file.isFile) {
                file.delete()
            }
            if (!file.exists()) {
                file.mkdirs()
            }
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val destinationFileName = "Crop_${timeStamp}_"
            // createTempFile adds a unique suffix, giving names like
            // Crop_<timestamp>_<digits>.jpg, so repeated crops within one second do not clash.
            val uri = Uri.fromFile(File.createTempFile(destinationFileName, ".jpg", file))
            com.yalantis.ucrop.UCrop.of(imageUri, uri).apply {
                withOptions(cropInfo.optBundle);
                // The result comes back to onActivityResult under request code 10016.
                start(requireContext(), this@ImagePickerFragment, 10016);
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            // IOException gets the storage-related message; every other failure gets the
            // permission tip.
            if (t is IOException) {
                ToastUtils.show(getString(R.string.crop_image_exception_tips, getString(R.string.microphone), getString(R.string.storage_card)));
            } else {
                ToastUtils.showRes(R.string.no_images_permission_tips);
            }
            logCropError(t)

            // On failure the original image is selected uncropped and the selection completes, so
            // the user still gets a result.
            requirePickViewModel().addSelected(MediaInfo(imageUri.toString()))
            completeSelection()    //不剪切返回使用

            var f: File? = file
            val exit = ArrayList<String>();
            // Records each directory up to the root with its existence, e.g. /a/b/Image, /a/b, /a
            // and /, for the error report.
            do {
                exit.add("dir  ${f} exit ${f?.exists()}");
                f = f?.parentFile;
            } while (f != null);
            val romFree = Environment.getDataDirectory().freeSpace
            val sdCardFree = Environment.getExternalStorageDirectory().freeSpace
            val result = "crop exception sdCard free $sdCardFree romFree $romFree cropPath$file ${file.exists()} exit list $exit";
            ErrorReporter.report(RuntimeException(result, t));
        }
    }

    /**
     * Sends a dev BI event with "error" and "errorMsg" key/value pairs; a null message becomes an
     * empty string.
     */
    fun logCropError(t: Throwable) {
        log("bae_crop_error", "error", t.toString(), "errorMsg", t.message ?: "")
    }

    fun log(action: String?, vararg values: Any) {
        // The key/value varargs are spread unchanged into logDevBI.
        ServiceFacade.getService(IStatistic::class.java).logDevBI(action, *values)
    }

    private fun openCamera() {
        // With no activity or no app that handles image capture, a toast is shown and nothing is
        // launched.
        val ac = activity ?: run {
            ToastUtils.showRes(R.string.no_images_permission_tips);
            return;
        };
        val takeImageIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takeImageIntent.resolveActivity(ac.packageManager) ?: run {
            ToastUtils.showRes(R.string.camera_crash);
            return;
        };


        //create a file to write image
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val file = "Message_${timeStamp}_"
        capturedPath = null
        // Scoped storage inserts a MediaStore row under DCIM/Laike and keeps its content URI;
        // older storage writes a temp file in the "Laike" cache directory and shares it through
        // the FileProvider authority.
        if (MediaStoreUtils.isScopedStorageEnabled()) {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, file)
                put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Laike")
                put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG")
            }
            val uri = try {
                requireContext().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            } catch (e: Exception) {
                // If the insert throws, EXTRA_OUTPUT is set to null and capturedPath stays null,
                // so a later camera result is ignored.
                ErrorReporter.report(RuntimeException("camera crash", e));
                ToastUtils.show(getString(R.string.camera_error))
                null
            }
            takeImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            if (uri != null) {
                capturedPath = "$uri"
            }
        } else {
            val pictureDir = File(CacheManager.getDirPath("Laike"))
            val imageF = try {
                File.createTempFile(file, ".jpg", pictureDir)
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
            imageF?.absolutePath?.also {
                // Kept as a file URL so the result handler can parse it as a Uri, as it does for
                // the content URI case.
                capturedPath = MediaStoreUtils.toFileUrl(it)
            }
            imageF?.run {
                takeImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ac.applicationContext, ac.getString(AppConstants.FILE_PROVIDER_AUTHORITY_RES_ID), imageF))
            }
        }
        kotlin.runCatching {
            // Request code 10015 routes the camera result back to onActivityResult; a launch
            // failure only shows a toast.
            startActivityForResult(takeImageIntent, 10015)
        }.onFailure {
            it.printStackTrace()
            ToastUtils.showRes(R.string.camera_crash)
        }


    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true when the complete action (android.R.id.custom) is handled here; other items
        // go to the superclass.
        var ret = true
        when (item.itemId) {
            android.R.id.custom -> {
                completeSelection()
            }
            else -> ret = super.onOptionsItemSelected(item)
        }
        return ret
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 10013 && resultCode == Activity.RESULT_OK) {//图片
            data ?: return
            val result = data.getSerializableExtra("res_data") as ArrayList<ImageBrowserItem>;
            val resType = data.getIntExtra("res_type", 100);
            // res_type 100, which is also the default, updates the selection in place; any other
            // value forwards res_type, res_data and rpc_seq to the host activity and finishes it.
            if (resType == 100) {
                dispatchSelected(result);

                val list = mediaHelper.adapter.currentList
                if (list != null) {
                    for (item in list) {
                        // True once the selected count reaches maxCount (default 1): with maxCount
                        // 9 and 9 selected, the remaining items are synced as disabled.
                        val disabled = (requirePickViewModel().selectedMedia.value?.size
                                ?: 0) >= (pickerConfig?.maxCount ?: 1)
                        if (item is MediaInfo) {
                            item.syncSelectionState(requirePickViewModel().selectedMedia.value
                                    ?: emptyList<MediaInfo>(), disabled)
                        }
                    }
                }
                // Redraws the menu so it reflects the new selection count.
                activity?.invalidateOptionsMenu();
            } else {
                val activity = this.activity ?: return;
                val ir = Intent();
                ir.putExtra("res_type", resType)
                ir.putExtra("res_data", result)
                if (rpcSeq.isNotEmpty()) ir.putExtra("rpc_seq", rpcSeq)
                activity.setResult(Activity.RESULT_OK, ir)
                activity.finish()
            }
        } else if (requestCode == 10015 && resultCode == Activity.RESULT_OK) {
            val value = capturedPath
            if (value.isNullOrEmpty()) {
                return
            }
            // The media scanner broadcast lets the new photo show up in the gallery.
            val scanIntent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
            val toUri = Uri.parse(value)
            scanIntent.data = toUri
            context?.also { it.sendBroadcast(scanIntent) }

            //检查合法性
            val selected = requirePickViewModel().selectedMedia.value ?: emptyList<MediaInfo>()
            val c = selected.size + 1
            // Counts the new photo: with maxCount 1 and one image already selected, 2 > 1, so it
            // is rejected with a toast.
            if (c > (pickerConfig?.maxCount ?: 1)) {
                ToastUtils.showRes(R.string.max_tips)
                return
            }
            val cropInfo = pickerConfig?.cropInfo
            //拍照之后，需要剪切或者直接选择
            if (pickerConfig?.crop == true && cropInfo != null) {
                val context = requireContext();
                cropImage(context, cropInfo, toUri)
            } else {
                //添加数据
                requirePickViewModel().addSelected(MediaInfo(value))
                completeSelection()
            }

        } else if (requestCode == 10016 && resultCode == Activity.RESULT_OK) {//图片剪切
            data ?: return
            // UCrop puts the cropped file's URI in this extra; a missing or empty path is ignored.
            val resultUri = data.getParcelableExtra<Uri?>(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI)
            val resultPath = resultUri?.path
            if (resultPath.isNullOrEmpty()) {
                return
            }
            val scanIntent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
            scanIntent.data = resultUri
            context?.also { it.sendBroadcast(scanIntent) }

            // The cropped file, not the source image, is what gets selected.
            requirePickViewModel().addSelected(MediaInfo(resultUri.toString()))
            completeSelection()
        }
    }

    companion object {

        /**
         * PickerCallback's action once the camera permission is granted.
         */
        @JvmStatic
        fun launchCameraFor(fragment: ImagePickerFragment) {
            // PickerCallback gets the fragment at 132 and, through this companion function, can
            // reach the private openCamera.
            fragment.openCamera()
        }
    }
}
