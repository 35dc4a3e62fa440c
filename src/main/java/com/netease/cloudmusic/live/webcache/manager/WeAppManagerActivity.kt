/*
 * A screen that lists the web app packages of one app key and lets the user clear a cache folder.
 * onCreate injects appKey from the intent and hands it to the view model before the layout is
 * built. Both setContentView overrides route the layout through a toolbar delegate that carries a
 * WebAppManagerTitleBar. The list shows the packages returned by the view model. A text row shows
 * the folder size and opens a confirm dialog that deletes the folder.
 */
package com.netease.cloudmusic.live.webcache.manager

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.filter.formatSize
import app.databinding2.RecyclerTextBinding
import app.dialog.DialogThemeHelper
import app.systembar.ActivityToolbarDelegate
import app.systembar.ToolbarActionListener
import app.webcache.ui.WebAppManagerTitleBar
import app.webcache.ui.WebAppManagerViewModel
import app.webcache.ui.WebAppPackageAdapter
import com.afollestad.materialdialogs.MaterialDialog
import com.netease.cloudmusic.common.framework2.base.BiPageActivity
import com.netease.cloudmusic.core.router.IRouter
import app.webcache3.StringIds
import java.io.File
import app.AppContext
import app.ServiceFacade

class WeAppManagerActivity : BiPageActivity(), ToolbarActionListener {
    /**
     * Lazy, so the view model is created on first use in onCreate, after super.onCreate has run.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[WebAppManagerViewModel::class.java]
    }

    /**
     * A plain field so the generated injector can assign it directly; null when no key was passed.
     */
    @JvmField
    var appKey: String? = null

    /**
     * Inflates with no parent so the view can be handed to the View overload below.
     */
    override fun setContentView(layoutResID: Int) {
        setContentView(layoutInflater.inflate(layoutResID, null))
    }

    /**
     * The delegate takes the view instead of it going to super, so every content view set here is
     * wrapped with the title bar.
     */
    override fun setContentView(view: View) {
        ActivityToolbarDelegate(createPresenter(), view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before switchAppKey, or the view model would always receive a null key.
        ServiceFacade.getService(IRouter::class.java).inject(this)
        viewModel.switchAppKey(appKey)
        val binding = RecyclerTextBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        binding.list.layoutManager = LinearLayoutManager(this)
        // The adapter gets whatever list getAllPackages returns at creation time.
        binding.list.adapter = WebAppPackageAdapter(viewModel.getAllPackages())

        initCacheView(binding)
    }

    override fun onToolbarClick(view: View) {
    }

    override fun onIconLongClick(view: View) {
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the screen; other items go to the default handling.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun createPresenter(): WebAppManagerTitleBar {
        return WebAppManagerTitleBar(this)
    }

    /**
     * Only the IxveVex folder under the app cache directory is measured and cleared here,
     * not the managers' packages.
     */
    private fun initCacheView(binding: RecyclerTextBinding) {
        val path =
            AppContext.getApplication().cacheDir.absolutePath + File.separator + "IxveVex"
        val folder = File(path)
        // The byte total is converted to readable text by formatSize, for example 2048 bytes shown
        // as a kilobyte value.
        binding.secondText.text = getDirectorySize(folder).toLong().formatSize()
        binding.firstText.setOnClickListener {
            showClearCacheDialog(folder, binding, it)
        }
    }

    /**
     * Adds file lengths and recurses into subfolders. A missing folder, or a listFiles that
     * returns null, adds 0. A folder holding a 100-byte file and a subfolder with a 50-byte file
     * gives 150.
     */
    private fun getDirectorySize(folder: File): Long {
        var size = 0L
        if (folder.exists()) {
            folder.listFiles()?.forEach {
                size += if (it.isFile) {
                    it.length()
                } else {
                    getDirectorySize(it)
                }
            }
        }
        return size
    }

    /**
     * The clicked view supplies the context for the dialog.
     */
    private fun showClearCacheDialog(folder: File, binding: RecyclerTextBinding, it: View) {
        DialogThemeHelper.createDefaultDialog(it.context)
            .title("删除")
            .content("确认删除静态资源吗？删除后可能导致页面卡顿，额外耗费流量")
            .positiveText("确定")
            .negativeText("取消")
            .callback(object : MaterialDialog.ButtonCallback() {
                // Only the confirm button has an action; cancelling leaves the folder as it is.
                override fun onPositive(dialog: MaterialDialog) {
                    // Any exception from the deletion or the text update is swallowed. If deletion
                    // throws, the size text is not replaced with the cleared message.
                    kotlin.runCatching {
                        folder.deleteRecursively()
                        binding.secondText.text = binding.root.context.getString(
                            StringIds.cacheCleared
                        )
                    }
                }
            })
            .show()
    }
}
