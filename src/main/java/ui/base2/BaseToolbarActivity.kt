/*
 * Base activity that wraps content in a toolbar delegate and unifies exit handling. setContentView
 * builds the delegate from createToolbarConfig and the view instead of calling the platform
 * method. The layout-id overload inflates without a parent and then calls the view overload. The
 * home item ends in finishOrGoBack after transitions, while back presses first go to attached
 * BackPressHandler fragments.
 */
package ui.base2

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import app.dialog.component.BackPressHandler
import app.systembar.ActivityToolbarDelegate
import app.systembar.ToolbarActionListener
import com.netease.cloudmusic.common.framework2.base.BiPageActivity

abstract class BaseToolbarActivity : BiPageActivity(), ToolbarActionListener {

    /**
     * Set only by setContentView, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    open lateinit var toolbarDelegate: ActivityToolbarDelegate<BaseToolbarActivity, ToolbarConfig>

    override fun onToolbarClick(v: View) {}

    override fun onIconLongClick(v: View) {}

    /**
     * Activity在点击后退按钮或Toolbar图标时会有不同的表现，直接返回还是多级返回
     * fromIcon:
     *   true:Toolbar图标点击完成
     *   false:返回建另外逻辑判断完成
     */
    protected open fun finishOrGoBack(fromIcon: Boolean) {
        if (fromIcon) {
            supportFinishAfterTransition()
        } else {
            // Base back handling can throw IllegalStateException, for example after state is
            // saved. The error is printed and the activity stays open.
            try {
                super.onBackPressed()
            } catch (error: IllegalStateException) {
                error.printStackTrace()
            }
        }
    }

    protected open fun createToolbarConfig(): ToolbarConfig = ToolbarConfig(this)

    override fun setContentView(view: View?) {
        toolbarDelegate = ActivityToolbarDelegate(createToolbarConfig(), view)
    }

    override fun setContentView(layoutResID: Int) {
        setContentView(layoutInflater.inflate(layoutResID, null))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            exitFromIcon()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    protected open fun exitFromIcon() {
        finishOrGoBack(true)
    }

    override fun finish() {
        super.finish()
    }

    override fun onBackPressed() {
        val backPressHandlers = supportFragmentManager.fragments.filterIsInstance<BackPressHandler>()
        // find stops at the first handler returning true, so later fragments are never asked.
        val handler = backPressHandlers.find { it.onBackPressed() }

        if (handler == null) {
            finishOrGoBack(false)
        }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }
}
