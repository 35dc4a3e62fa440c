/*
 * Recording screen that shows prompt texts in a TextSwitcher. onCreate injects the routed source,
 * passes it to AudioViewModel and loads content, then inflates the layout and binds the view model
 * and click listener to it. Text reaches the switcher two ways: ProfileRecordTextCallback sets it
 * directly from repository results, while contentLiveData changes animate it in. RecordViewModel's
 * status decides whether leaving needs confirmation, and finish commits the recording.
 */
package com.netease.cheers.profile.record

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextSwitcher
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.audio.AudioViewModel
import app.audio.RecordViewModel
import app.databinding.ProgressButtonBinding
import app.databinding.TextItemBinding
import app.livedata.observeResult
import com.afollestad.materialdialogs.MaterialDialog
import com.netease.appcommon.base.BaseActivity
import com.netease.appservice.router.KRouter
import dialog.MaterialDialogHelper
import res.AnimRes
import res.ColorRes2
import res.DrawableIds
import res.StringRes2
import res.ViewIds
import kotlin.jvm.JvmField
import ui.toolbar.ToolbarStyle
import voicerecord.RecordListAdapter

class ProfileRecordActivity : BaseActivity() {

    /**
     * Filled from the intent extra "source" by KRouter.inject in onCreate; it stays null when the
     * extra is absent.
     */
    @JvmField
    var source: String? = null

    /**
     * Internal so ProfileRecordTextCallback can reach the switcher; it is null until onCreate
     * assigns it, so every reader uses safe calls.
     */
    internal var binding: ProgressButtonBinding? = null

    /**
     * Both observers are registered on first access, which is the setSource call in onCreate, so
     * they attach once per activity instance.
     */
    private val recordViewModel: AudioViewModel by lazy {
        val recordViewModel = ViewModelProvider(this).get(AudioViewModel::class.java)
        recordViewModel.contentRepository.mediator.observeResult(
            owner = this,
            onData = ProfileRecordTextCallback(this)
        )
        recordViewModel.contentLiveData.observe(this, Observer { content -> setSwitcherText(content) })
        recordViewModel
    }

    private var presenter: RecordListAdapter? = null

    private val statusViewModel by lazy {
        ViewModelProvider(this).get(RecordViewModel::class.java)
    }

    private val clickListener: View.OnClickListener = View.OnClickListener { view ->
        onRecordClick(view)
    }

    /**
     * Only STATUS_DEFAULT exits at once; any other status shows a confirm dialog, and exiting
     * happens only from its positive button.
     */
    override fun exitPage(anim: Boolean) {
        if (statusViewModel.distinctStatus.value == RecordViewModel.STATUS_DEFAULT) {
            super.exitPage(anim)
            return
        }
        // Outside the default state, leaving the page needs confirmation
        val needToRecord =
            statusViewModel.distinctStatus.value != RecordViewModel.STATUS_RECORD_COMPLETE
        val dialog = MaterialDialogHelper.show(
            this,
            null,
            if (needToRecord) StringRes2.record_exit_tip_unfinished else StringRes2.record_exit_tip_finished,
            getString(StringRes2.record_exit_cancel),
            getString(StringRes2.record_exit_confirm),
            callback = object : MaterialDialog.ButtonCallback() {
                override fun onPositive(dialog: MaterialDialog?) {
                    dialog?.dismiss()
                    // Calls the base class directly so the exit skips this override and cannot
                    // reopen the dialog.
                    super@ProfileRecordActivity.exitPage(anim)
                }

                override fun onNegative(dialog: MaterialDialog?) {
                    dialog?.dismiss()
                }
            },
        )
        // show may return null, so both calls are guarded.
        dialog?.setCloseButtonVisible(false)
        dialog?.show()
    }

    override fun createImmersiveConfig(): ToolbarStyle {
        val config = ToolbarStyle(this)
        config.setTitleColor(getColor(ColorRes2.record_toolbar_text))
        config.setSubtitleColor(getColor(ColorRes2.record_toolbar_text))
        config.setNavigationIconColor(getColor(ColorRes2.record_toolbar_text))
        config.isLightStatusBar = true
        config.title = getString(StringRes2.audio_record_record_title)
        config.setToolbarBackground(ColorDrawable(Color.WHITE))
        config.setStatusBarBackground(ColorDrawable(Color.WHITE))
        config.setWindowBackground(getDrawable(DrawableIds.record_background))
        return config
    }


    private fun onRecordClick(view: View) {
        if (view.id == ViewIds.record_next) {
            recordViewModel.selectNextItem()
        } else if (view.id == ViewIds.record_reload) {
            recordViewModel.loadContent()
        }
    }

    /**
     * Committing here means every path that finishes the activity commits the recording first,
     * whatever the status.
     */
    override fun finish() {
        statusViewModel.commitRecording()
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setSource so that source already holds the intent extra.
        KRouter.inject(this)
        recordViewModel.setSource(source)
        recordViewModel.loadContent()

        val binding = ProgressButtonBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.lifecycleOwner = this
        binding.model = recordViewModel
        binding.clickListener = clickListener
        val switcher = binding.textSwitcher
        // The switcher asks the factory for each child view; every one is a new text item inflated
        // without attaching, because the switcher adds it itself.
        switcher.setFactory {
            return@setFactory createSwitcherView(switcher)
        }
        switcher.setInAnimation(this, AnimRes.switcher_in)
        switcher.setOutAnimation(this, AnimRes.switcher_out)

        presenter = RecordListAdapter(this, binding)
        // Assigned last, so any text update that runs before this point finds binding null and is
        // skipped.
        this.binding = binding

    }

    private fun createSwitcherView(switcher: TextSwitcher): View {
        val binding =
            TextItemBinding.inflate(LayoutInflater.from(this), switcher, false)
        return binding.textView
    }

    private fun setSwitcherText(content: String) {
        binding?.textSwitcher?.setText(content)
    }

    companion object
}
