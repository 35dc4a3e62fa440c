/*
 * Hosts the chat detail screen. Router injection fills the public fields from the intent. onCreate
 * then builds a MessageDetailFragment from those fields and toggles the contact session for
 * imAccId, and finish toggles it off again. Results from the image browser and from camera capture
 * come back through onActivityResult and replace the chat input suggestions. Page timing starts in
 * onCreate and is completed each time the window gains focus.
 */
package com.netease.cheers.message.impl.detail

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider

import app.ServiceFacade
import app.ServiceLocator
import app.pelvidex.core.BarFilter

import chat.input.ChatInputViewModel
import chat.input.ImageUploadViewModel
import chat.input.MessageLiveDataHolder

import com.netease.appcommon.base.BaseActivity
import com.netease.appcommon.push.PushHintPlugin
import com.netease.appservice.router.KRouter
import com.netease.cheers.user.i.meta.Profile
import com.netease.cloudmusic.core.iapm.page.IPageTracker
import com.netease.cloudmusic.eventcenter.IEventCenter
import com.netease.live.im.contact.list.IContactList

import imagebrowser.ImageBrowserItem

import res.LayoutIdConstants
import res.ViewIds

import event.BlockFlagEventSource

import ui.toolbar.ToolbarStyle

@BarFilter
class MessageDetailActivity : BaseActivity() {

    /**
     * Set by router injection. When it is null, onCreate and finish skip the session toggling.
     */
    @JvmField
    var imAccId: String? = null

    @JvmField
    var profile: Profile? = null

    /**
     * Must stay non-null until injection, because the injector unwraps it with !! as the
     * getBooleanExtra default. The same holds for the two flags below.
     */
    @JvmField
    var openGiftPanel: Boolean? = false

    @JvmField
    var openFromSession: Boolean? = false

    @JvmField
    var openCouplePage: Boolean? = false

    /**
     * Resolved lazily through ViewModelProvider and scoped to this activity. Both result branches
     * write its suggestions.
     */
    private val selectionViewModel: ChatInputViewModel by lazy {
        ViewModelProvider(this)[ChatInputViewModel::class.java]
    }

    private val sessionViewModel: ImageUploadViewModel by lazy {
        ViewModelProvider(this)[ImageUploadViewModel::class.java]
    }

    /**
     * Its liveMessage value is read as the captured file's path when request 10015 returns.
     */
    private val detailViewModel by viewModels<MessageLiveDataHolder>()

    /**
     * Looked up once, when the activity is constructed.
     */
    private val contactList =
        ServiceLocator.getService<IContactList<*, *, *>>(IContactList::class.java)

    override fun createImmersiveConfig(): ToolbarStyle {
        return super.createImmersiveConfig().apply {
            setToolbarEnabled(false)
            setStatusBarTransparent(true)
            setLightStatusBar(true)
        }
    }

    override fun isEnabled(): Boolean {
        return true
    }

    /**
     * A null openFromSession counts as false. The session is toggled off only after super.finish
     * runs.
     */
    override fun finish() {
        PushHintPlugin.setPushHintEnabled(openFromSession ?: false)
        super.finish()
        imAccId?.let { contactList.toggleSession(it, false) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Items returned by the image browser
        if (requestCode == 10014 && resultCode == Activity.RESULT_OK) {
            // Unchecked cast: every element must be an ImageBrowserItem, or the map below throws a
            // ClassCastException.
            val bigPic = data?.getSerializableExtra("res_data") as ArrayList<*>?
            if (!bigPic.isNullOrEmpty()) {
                // Replaces the suggestions with one path per item, so two returned items give a
                // two-path list.
                selectionViewModel.suggestions.value =
                    bigPic.map { (it as ImageBrowserItem).path }
            }
            // Returns so the capture branch is never evaluated for this request.
            return
        }
        // Newly captured file: let the media scanner index it, then select it
        if (requestCode == 10015 && resultCode == Activity.RESULT_OK) {
            val localMessage = detailViewModel.liveMessage.value
            // A null or empty path drops the result without broadcasting.
            if (localMessage.isNullOrEmpty()) return

            val broadcastIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            broadcastIntent.data = Uri.parse(localMessage)
            sendBroadcast(broadcastIntent)

            val item = ImageBrowserItem(localMessage)
            selectionViewModel.suggestions.value = listOf(item.path)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come before the fragment is created below, since the fragment is built
        // from the injected fields.
        KRouter.inject(this)
        super.onCreate(savedInstanceState)
        ServiceFacade.getService(IPageTracker::class.java)?.startPage("MessageDetailActivity")
        setContentView(LayoutIdConstants.messageDetailActivity)

        // Posts false to the block-flag observer on every create.
        ServiceLocator.getService(IEventCenter::class.java).of(BlockFlagEventSource::class.java).observeBlock()
            .post(false)

        // commitAllowingStateLoss avoids an exception if the state was already saved.
        supportFragmentManager.beginTransaction()
            .replace(
                ViewIds.fragmentContainer,
                MessageDetailFragment.instance(
                    imAccId,
                    openGiftPanel ?: false,
                    profile,
                    openCouplePage = openCouplePage ?: false
                )
            )
            .commitAllowingStateLoss()

        imAccId?.let { contactList.toggleSession(it) }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            ServiceFacade.getService(IPageTracker::class.java)?.completePage("MessageDetailActivity")
        }
    }
}
