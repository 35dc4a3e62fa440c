/*
 * A full-screen image pager where the user can save the current image or mark images as selected,
 * and the selection is then handed back to the caller. onCreate reads ImageBrowserArgs from the
 * intent, builds the toolbar delegate through setContentView, fills ImageBrowserAdapter and binds
 * the layout to PageState. The page callback and the button handlers keep PageState in step with
 * the current item. A change in selection recounts the selected items, updates canConfirm and
 * rebuilds the options menu, whose button shows the count. Leaving sets a result with a type code
 * (100 for back, 200 for confirm) plus the selected items, and finish resets ViewerState.
 */
package imagebrowser

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.viewpager2.widget.ViewPager2
import app.AppContext
import app.ServiceLocator
import app.adapter2.ItemClickListener
import app.systembar.ActivityToolbarDelegate
import app.systembar.ToolbarActionListener
import app.systembar.setupFullScreenWindow
import app.theme2.AttrIds
import app.theme2.BindingIds
import app.theme2.DialogIds
import app.theme2.DrawableRes2
import app.theme2.StringRes2
import app.util4.ToastUtils
import browserbinding.ImageBrowserBinding
import browsermodel.ImageBrowserArgs
import imagebrowser.ImageBrowserItem
import com.facebook.drawee.drawable.ScalingUtils
import com.netease.cloudmusic.common.framework2.base.BiPageActivity
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.image.attacher.NeteaseMusicScaledDraweeView2
import norveria.ViewerState
import java.io.File

abstract class ImageBrowserActivity : BiPageActivity(), ToolbarActionListener {
	/**
	 * Created in setContentView, so it must not be read before setContentView runs in onCreate.
	 */
	private lateinit var immersiveHelper: ActivityToolbarDelegate<ImageBrowserActivity, ImageBrowserImmersiveConfig>
	private lateinit var binding: ImageBrowserBinding
	/**
	 * Null until onCreate runs. While it is null, menu building returns early and the selection
	 * limit falls back to 9.
	 */
	private var imageBrowserParams: ImageBrowserArgs? = null
	/**
	 * The selected count from the last refreshSelectionState; onViewClick compares it before and
	 * after a toggle to decide whether the menu must be rebuilt.
	 */
	private var selectedCount = 0
	private val pageState: PageState = PageState()
	private val itemClickListener = ItemClickListener<ImageBrowserItem> { v, _, _ ->
		onItemClick(v)
	}
	private val viewClickListener = View.OnClickListener { v -> onViewClick(v) }
	/**
	 * The placeholder config is set here, before any view holder exists, because the adapter
	 * applies it only when it creates holders.
	 */
	private val adapter = ImageBrowserAdapter(itemClickListener).apply {
		setConfig(createPlaceholderConfig())
	}

	/**
	 * The local file an item is saved to. If it exists, the download button is disabled and a
	 * second save is refused.
	 */
	abstract fun getFilePath(info: ImageBrowserItem): String

	abstract fun getDownloadPath(): String

	/**
	 * The download button hands the save step to this method, so a subclass controls whether and
	 * when that step runs.
	 */
	abstract fun runAfterPermission(runnable: Runnable)

	/**
	 * Puts the type code and every selected item, in adapter order, into the result. The list is
	 * copied into an ArrayList so that the Serializable putExtra overload applies. This method
	 * does not finish the activity.
	 */
	private fun finishWithResult(type: Int) {
		val data = Intent()
		val selected = adapter.items.filter { it.isSelected }
		data.putExtra("res_type", type)
		data.putExtra("res_data", ArrayList(selected))
		setResult(Activity.RESULT_OK, data)
	}

	/**
	 * 单击图片关闭界面
	 */
	private fun onItemClick(v: View) {
		// A scaled drawee view with enableScrollClose set ignores taps, so a single tap closes the
		// page only for other views.
		if (v is NeteaseMusicScaledDraweeView2) {
			if (v.enableScrollClose) return
		}
		finish()
	}

	private fun onViewClick(v: View) {
		when (v.id) {
			DialogIds.downloadButton -> {
				val currentItem = adapter.getItem(binding.viewPager.currentItem) ?: return
				// If the target file already exists, the image counts as saved and only a toast is
				// shown.
				File(this.getFilePath(currentItem)).also { file ->
					if (file.exists()) {
						ToastUtils.show(StringRes2.imageAlreadySaved)
					} else {
						runAfterPermission { saveCurrentImage(currentItem, file) }
					}
				}
			}
			DialogIds.selectButton -> {
				// The new state is the inverse of the current page's selected flag.
				val selected = !pageState.selected.get()

				val item = adapter.getItem(binding.viewPager.currentItem) ?: return
				if (selected) {
					// Decoding with inJustDecodeBounds reads only the size. An image whose width
					// or height is 1 to 99 pixels cannot be selected: 80x400 is rejected, while 0
					// from an unreadable file passes. Unselecting skips this check.
					val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
					BitmapFactory.decodeFile(item.path, opts)
					if (opts.outWidth in 1..99) {
						ToastUtils.show(StringRes2.imageTooSmall)
						return
					}
					if (opts.outHeight in 1..99) {
						ToastUtils.show(StringRes2.imageTooSmall)
						return
					}
				}
				item.isSelected = selected
				pageState.selected.set(selected)
				// The menu is rebuilt only when the count changes, which keeps the "(n)" in its
				// title current.
				val lastSelectedCount = selectedCount
				this.refreshSelectionState()
				if (lastSelectedCount != selectedCount) invalidateOptionsMenu()
			}
		}
	}

	private fun saveCurrentImage(currentItem: ImageBrowserItem, file: File) {
		ToastUtils.show(StringRes2.imageSaving)
		saveImage(currentItem.path, file)
		// Disabled once the save starts, so the button cannot start a second save; onPageSelected
		// re-enables it only while the file is still missing.
		pageState.downloadEnabled.set(false)
	}

	private fun refreshSelectionState() {
		val currentSelectedCount = adapter.countSelected()
		// True once the count reaches the limit, or 9 when there are no args. With no limit set, 9
		// selected gives true and 8 gives false.
		pageState.canConfirm.set(currentSelectedCount >= (imageBrowserParams?.params?.selectionLimit ?: 9))
		this@ImageBrowserActivity.selectedCount = currentSelectedCount
	}

	/**
	 * Always sets result type 100 first. The toolbar icon finishes with the shared-element
	 * transition. The back key goes to the platform handler, and an IllegalStateException from it
	 * is only printed.
	 */
	protected open fun handleBack(fromIcon: Boolean) {
		finishWithResult(100)
		if (fromIcon) {
			supportFinishAfterTransition()
		} else {
			try {
				super.onBackPressed()
			} catch (e: IllegalStateException) {
				e.printStackTrace()
			}
		}
	}

	override fun finish() {
		super.finish()
		// Runs on every call to finish, so the shared ViewerState is cleared whichever way the
		// page closes.
		ViewerState.reset()
		overridePendingTransition(0, AttrIds.ATTR_WIDTH_RATIO)
	}

	protected open fun onHomeClick() {
		handleBack(true)
	}

	open fun saveImage(url: String, file: File) {
		(ServiceLocator.getService(IImage::class.java)).downloadImageAndAddToGallery(this, url, file, getDownloadPath())
	}

	override fun onBackPressed() {
		handleBack(false)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		// The enter transition, and the immersive window setup when requested, both run before
		// super.onCreate.
		overridePendingTransition(AttrIds.ATTR_WIDTH_PHONE, 0)
		val view = layoutInflater.inflate(BindingIds.imageBrowserLayout, null)
		binding = ImageBrowserBinding.bind(view)
		// Throws if no args can be built from the intent, because !! rejects null.
		ImageBrowserArgs.create(intent).also { imageBrowserParams = it }!!.let { params ->
			if (params.params.toolbarStrategy.immersive) this.window.setupFullScreenWindow()
			super.onCreate(savedInstanceState)
			// setContentView is overridden to create immersiveHelper, so this call must stay
			// before params.attach, which reads it.
			setContentView(view)
			params.attach(binding, immersiveHelper)
			adapter.setItems(params.params.images)
			binding.viewPager.adapter = adapter
			binding.setViewClickListener(viewClickListener)
			binding.setPageState(pageState)
			binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
				// Syncs PageState with the item shown: download is enabled only while its file is
				// missing, the selected flag is copied from the item, the title is 1-based, and
				// the position is stored in ViewerState.
				override fun onPageSelected(position: Int) {
					val currentItem = adapter.getItem(position) ?: return
					File(getFilePath(currentItem)).also { file ->
						pageState.downloadEnabled.set(!file.exists())
					}
					pageState.selected.set(currentItem.isSelected)
					pageState.updatePageText(position + 1)
					ViewerState.setPosition(position)
				}
			})
			this.refreshSelectionState()
			// Jumps without animation to the start page after the callback is registered. The
			// title is set again after setTotalPages, so index 2 of 10 images shows "3/10" rather
			// than an earlier page callback's "3/0".
			binding.viewPager.setCurrentItem(params.params.currentIndex, false)
			pageState.setTotalPages(params.params.images.size)
			pageState.updatePageText(params.params.currentIndex + 1)
		}
		// Rebuilds the menu now that imageBrowserParams is set.
		invalidateOptionsMenu()
	}

	/**
	 * A missing drawable falls back to a transparent ColorDrawable, because PlaceholderConfig
	 * requires non-null drawables.
	 */
	protected open fun createPlaceholderConfig(): PlaceholderConfig = PlaceholderConfig(
		needDonutProgress = true,
		placeholderImage = ContextCompat.getDrawable(AppContext.context, DrawableRes2.imagePlaceholder) ?: ColorDrawable(Color.TRANSPARENT),
		placeholderImageScaleType = ScalingUtils.ScaleType.FIT_CENTER,
		failureImage = ContextCompat.getDrawable(AppContext.context, DrawableRes2.imageFailure) ?: ColorDrawable(Color.TRANSPARENT),
		failureImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
	)

	protected open fun createImmersiveConfig(): ImageBrowserImmersiveConfig = ImageBrowserImmersiveConfig(this)

	/**
	 * Inflates the layout and routes it through the view overload, so both overloads build the
	 * delegate.
	 */
	override fun setContentView(layoutResID: Int) {
		setContentView(layoutInflater.inflate(layoutResID, null))
	}

	/**
	 * The view is not passed to the superclass here. It goes to ActivityToolbarDelegate together
	 * with the immersive config.
	 */
	override fun setContentView(view: View?) {
		immersiveHelper = ActivityToolbarDelegate(
			createImmersiveConfig(),
			view
		)
	}

	override fun onCreateOptionsMenu(menu: Menu?): Boolean {
		super.onCreateOptionsMenu(menu)
		menu ?: return true
		val actionBarButton = imageBrowserParams ?: return true
		// The right button is added only when the args allow it. With 3 selected its title is the
		// resource text followed by "(3)"; with none it is the plain text.
		if (actionBarButton.params.toolbarStrategy.hasRightButton) {
			val title = getString(actionBarButton.params.toolbarStrategy.rightButtonTextId)
			val selectedCount = selectedCount
			val selectedTitle = title + if (selectedCount > 0) "(" + selectedCount + ")" else ""
			val item = menu.add(Menu.NONE, android.R.id.custom, 1, selectedTitle)
			MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS)
		}
		return true
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			android.R.id.home -> onHomeClick()
			android.R.id.custom -> {
				// Confirming with nothing selected first selects the current page, after the same
				// 1–99 pixel size check. An image that is too small leaves the page open;
				// otherwise the result is 200 and the page finishes.
				if (selectedCount == 0) {
					val currentItem = adapter.getItem(binding.viewPager.currentItem) ?: return true
					val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
					BitmapFactory.decodeFile(currentItem.path, opts)
					if (opts.outWidth in 1..99) {
						ToastUtils.show(StringRes2.imageTooSmall)
						return true
					}
					if (opts.outHeight in 1..99) {
						ToastUtils.show(StringRes2.imageTooSmall)
						return true
					}
					currentItem.isSelected = true
				}
				finishWithResult(200)
				finish()
			}
			else -> return super.onOptionsItemSelected(item)
		}
		return true
	}

	override fun onToolbarClick(view: View) {}
	override fun onIconLongClick(view: View) {}

	companion object {

	}
}
