/*
 * Base activity that ties together page tracking, language switching, transitions and the
 * immersive toolbar. A referer chain arrives in the "auto_refer_dirty" intent extra on create or
 * on a new intent. When another activity starts, buildReferer extends the chain with this page's
 * id, and fillBiLog attaches the chain to BI events. When language support is on,
 * attachBaseContext wraps the context, onResume re-applies the language and a language-change
 * event recreates the activity. The first setContentView installs ActivityToolbarDelegate, and
 * back presses go to BackPressHandler fragments before exitPage.
 */
package com.netease.appcommon.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import app.dialog.component.BackPressHandler

import app.stats.TrackedContext

import app.systembar.ActivityToolbarDelegate
import app.systembar.ToolbarActionListener

import app.bi.BiEvent

import app.list.WebviewQueryHost

import app.util4.activityForegroundLifecycle

import com.netease.appservice.language.Language

import com.netease.cloudmusic.common.framework2.base.BiPageActivity
import com.netease.cloudmusic.live.ilanguage.LanguageChange

import app.AppContext

import ui.toolbar.ToolbarStyle

import transition.TransitionAnim

import webshare.UrlResolver

/**
 * 所有Activity的基类
 *
 * 主要功能是： 埋点所需的关联路径、转场动画效果、状态栏的配置
 */
abstract class BaseActivity : BiPageActivity(), ToolbarActionListener, TrackedContext, WebviewQueryHost {

    /**
     * Chain of page ids joined with "|", received from the opener in the "auto_refer_dirty" extra,
     * and empty when the extra is absent.
     */
    private var referer: String = ""
    /**
     * Id used when extending the referer. It is reset to getId() on create, on a new intent and
     * after starting an activity, and setId overwrites it.
     */
    private var pageId: String = ""

    /**
     * 沉浸式
     */
    lateinit  var immersiveHelper: ActivityToolbarDelegate<BaseActivity, ToolbarStyle>


    protected open fun isLanguageEnabled(): Boolean = languageEnabled

    /**
     * Read through isLanguageEnabled(), which subclasses can override; this class never reassigns
     * the field.
     */
    private var languageEnabled = true

    private val helper by lazy { SceneCatcher(this@BaseActivity) }

    /**
     * With fromIcon true the page finishes after any shared-element transition. Otherwise the
     * platform back press runs, and an IllegalStateException from it is printed instead of
     * crashing the page.
     */
    protected open fun exitPage(fromIcon: Boolean) {
        if (fromIcon) {
            // 返回转场动画
            supportFinishAfterTransition()
        } else {
            try {
                super.onBackPressed()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 创建状态栏配置，子类可以覆写，调整不同的沉浸式配置
     */
    protected open fun createImmersiveConfig(): ToolbarStyle {
        return ToolbarStyle(this)
    }

    override fun reportPageStart() {
        // disable
    }

    override fun reportPageEnd() {
        // disable
    }

    /**
     * Start events get getId(true) and end events get getId(false) as mspm, and both carry the
     * incoming referer chain as _referer.
     */
    override fun fillBiLog(bi: BiEvent, isEnd: Boolean) {
        super.fillBiLog(bi, isEnd)
        val id = getId(!isEnd)
        bi.mspm = id
        bi.putExtra("_referer", getReferer())
    }

    override fun setId(id: String) {
        pageId = id
    }

    /**
     * 页面埋点id，5层以内
     */
    open fun getId(start: Boolean = true): String {
        return ""
    }

    /**
     * Accepts only the one scheme literal below, and the comparison is case sensitive.
     */
    override fun supportsScheme(scheme: String): Boolean {
        return "laike" == scheme
    }

    override fun queryParam(key: String): String {
        return UrlResolver.resolve(key)
    }

    /**
     * The referer is loaded before subclass code can call getReferer. The language observer is
     * bound to the foreground lifecycle and does not replay a past value, so only changes made
     * after creation recreate the page.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadRefererFromIntent(intent)
        if (isLanguageEnabled()) {
            Language.observer.observeNoSticky(
                activityForegroundLifecycle()
            ) { flag -> onLanguageChange(this, flag) }
        }
    }

    /**
     * A reused activity takes the new opener's referer and replays the open transition.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        loadRefererFromIntent(intent)
        overridePendingTransition(TransitionAnim.OPEN_ENTER, TransitionAnim.OPEN_EXIT)
    }



    override fun onToolbarClick(v: View) {
        // disable
    }

    override fun onIconLongClick(v: View) {
        // disable
    }

    /**
     * When language support is enabled, super receives the context returned by
     * Language.attachContext, and a null newBase is passed on as null.
     */
    override fun attachBaseContext(newBase: Context?) {
        if (isLanguageEnabled()) {
            super.attachBaseContext(
                newBase?.let { Language.attachContext(it, false) }
            )
            newBase?.let { Language.attachContext(it, false) }
            Language.initLater(
                AppContext.getInstance(),
                false
            )
        } else {
            super.attachBaseContext(newBase)
        }
    }

    /**
     * firstOrNull stops at the first handler whose onBackPressed returns true, so later fragments
     * are not asked. The page exits only when no handler consumes the press.
     */
    override fun onBackPressed() {
        // 没有子Fragment处理返回键时退出页面
        supportFragmentManager.fragments
            .filterIsInstance(BackPressHandler::class.java)
            .firstOrNull { fragment -> fragment.onBackPressed() }
            ?: exitPage(false)
    }


    /**
     * toolbar 返回键的处理
     */
    protected open fun finishFromIcon() {
        exitPage(true)
    }

    /**
     * Gives no enter animation to the activity below and CLOSE_EXIT to this one, and it is set
     * after super.finish so it applies to this close.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, TransitionAnim.CLOSE_EXIT)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finishFromIcon()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The layout is inflated without a parent and routed through the two-argument overload, so
     * every path reaches the immersive setup.
     */
    override fun setContentView(layoutResID: Int) {
        setContentView(layoutInflater.inflate(layoutResID, null))
    }

    /**
     * Supplies full-screen layout params when the caller gives none.
     */
    override fun setContentView(view: View?) {
        setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Only the first call builds immersiveHelper and hands the view to its setUp instead of super,
     * and later calls go straight to super. Reading immersiveHelper before that first call throws
     * UninitializedPropertyAccessException.
     */
    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        if(::immersiveHelper.isInitialized){
            super.setContentView(view, params)
        }else{
            // 初始化沉浸式状态栏
            immersiveHelper = ActivityToolbarDelegate(this)
            immersiveHelper.setUp(createImmersiveConfig(), view)
        }
    }

    /**
     * The platform's startActivity also lands here. The extra is built from the current pageId
     * before pageId is refreshed from getId().
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        intent.putExtra("auto_refer_dirty", buildReferer())
        pageId = getId()
        super.startActivityForResult(intent, requestCode, options)
        // 执行打开和关闭动画
        overridePendingTransition(TransitionAnim.OPEN_ENTER, TransitionAnim.OPEN_EXIT)
    }

    override fun getReferer(): String {
        return referer
    }

    /**
     * Appends this page's id (pageId, or getId() when pageId is empty) to the referer and caps the
     * chain's length. With no id, the referer is returned unchanged.
     */
    open fun buildReferer(): String {
        var old = referer
        val id: String = if (pageId.isEmpty()) {
            getId()
        } else {
            pageId
        }
        if (id.isEmpty()) {
            return old
        }
        if (old.isNotEmpty()) {
            // For example, old "a|b|c|d|e" splits into 5 parts, so it is cut to "b|c|d|e", and id
            // "f" then gives "b|c|d|e|f".
            val l = "\\|".toRegex().split(old, 0).toTypedArray().size
            if (l >= 5) {
                old = old.substring(old.indexOf("|") + 1 + l - 5)
            }
        }
        return if (old.isNotEmpty()) "$old|$id" else id
    }

    /**
     * A null intent or a missing extra leaves an empty referer, and resetting pageId discards any
     * earlier setId value.
     */
    private fun loadRefererFromIntent(intent: Intent?) {
        this.referer = intent?.getStringExtra("auto_refer_dirty") ?: ""
        this.pageId = this.getId()
    }

    /**
     * Re-applied on every resume, to both the application context and this activity.
     */
    override fun onResume() {
        super.onResume()
        if (isLanguageEnabled()) {
            Language.attachContext(applicationContext, false)
            Language.attachContext(this, false)
        }
    }

    /**
     * 语言改变 当前页面以Activity的方式重启
     */
    private fun onLanguageChange(activity: BaseActivity, flag: LanguageChange?) {
        // A null flag, or one whose changed is not true, leaves the page as it is.
        if (flag?.changed == true) {
            activity.recreate()
        }
    }
}
