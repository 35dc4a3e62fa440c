/*
 * Provides the messaging feature's MessageMarker implementation. It pulls the unread count from
 * the registered IContactList and builds the session list, fold and official-account fragments. It
 * builds push-permission and float-permission image dialogs and makes its show decisions from
 * PushHintPlugin flags. MessageInitializer registers an instance of this class, so callers reach
 * it through the service registry.
 */
package com.netease.cheers.message.impl

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import account.OperatorAccount
import ui.binding.ViewGroupHost
import com.netease.appcommon.dialog.CheersDialog
import com.netease.appcommon.push.PushHintPlugin
import com.netease.cheers.message.MessageMarker
import com.netease.cheers.message.impl.detail.official.OfficialAccountMsgFragment
import com.netease.cheers.message.impl.session.SessionListFragment
import com.netease.cheers.message.impl.session.fold.FoldSessionFragment
import com.netease.cheers.user.i.meta.Profile
import com.netease.cloudmusic.INoProguard
import com.netease.live.im.contact.list.IContactList
import dialog.BoldTextButton
import dialog.ClickableButton
import dialog.ImageDialogBuilder
import dialog.StyledButton
import app.log2.DebugLog
import app.match.MatchTopicCache
import app.ext.ActivityHelper
import res.ColorRes2
import res.DrawableRes2
import res.StringRes2
import app.ServiceLocator
import java.io.IOException

class MessageImpl : INoProguard, MessageMarker {
    /**
     * Returns the contact list's LiveData as is, so observers get its updates directly.
     */
    override fun getUnread(host: LifecycleOwner): LiveData<Int> {
        val sessionList = ServiceLocator.getService(IContactList::class.java)
        return sessionList.unreadCount

    }

    /**
     * Builds a new list with the IM topics first and the cached match topics after them, and
     * leaves the input unchanged. Duplicates are kept: ["a"] with cache ["a","b"] gives
     * ["a","a","b"].
     */
    @Throws(IOException::class)
    override fun replayTopicList(imTopics: MutableList<String>): MutableList<String> {
        val currentRoomTopic = ArrayList<String>()
        currentRoomTopic.addAll(imTopics)
        val caches = MatchTopicCache().getMatchTopics()
        currentRoomTopic.addAll(caches)
        return currentRoomTopic
    }

    override fun chatUp(
        activity: FragmentActivity,
        rootView: ConstraintLayout,
        user: Profile?,
        locator: ViewGroupHost<*>?
    ) {
        // Writes the activity class name, root view id and activity hash code to the debug log
        // under the "chatup" tag.
        DebugLog.logDebug(
            "chatup",
            "${activity.javaClass.simpleName}${rootView.id}" + "  hash ${activity.hashCode()}"
        )
    }

    override fun isPrivilegeAccount(userId: String): Boolean {
        return OperatorAccount.isOperatorAccount(userId)
    }


    /**
     * The page source is 2 here, the same value passed to the fold and official-account fragments.
     */
    override fun sessionListFragment(): Fragment {
        val fragment = SessionListFragment()
        fragment.arguments = bundleOf("page_source" to 2)
        return fragment
    }

    override fun getFoldFragment(): Fragment {
        return FoldSessionFragment.instance(
            2
        )
    }

    override fun messageDetailFragment(accid: String, userBase: Profile?): Fragment {
        return OfficialAccountMsgFragment.instance(accid, userBase, 2)
    }

    /**
     * Returns true only when the permission hint should show and the dialog has not been closed
     * today.
     */
    override fun needShowPushDialog(activity: FragmentActivity): Boolean {
        PushHintPlugin.let { pushHint ->
            return pushHint.shouldShowPermissionHint(activity) && !pushHint.isCloseDialogToday()
        }
    }

    override fun getPushHintDialog(activity: FragmentActivity): CheersDialog? {
        PushHintPlugin.let { pushHint ->
            if (pushHint.isMemeFloatMessageTest()) {
                pushHint.setShowPushDialog(false)
            }

            // A new builder is made on each call; the button passes the activity to
            // ActivityHelper.handle.
            val dialog = ImageDialogBuilder(activity)
                .addClickableButton(
                    ClickableButton(
                        stringRes = StringRes2.pushDialogButton,
                        colorRes = ColorRes2.dialogButtonColor, onClick = {
                            ActivityHelper.handle(activity)
                        })
                )
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setAutoDismiss(true)
                .setImageUri("res:///${DrawableRes2.pushHintImage}")
                .setTitle(BoldTextButton(stringRes = StringRes2.pushDialogTitle))
                .setContent(StyledButton(stringRes = StringRes2.pushDialogContent))

            // Returns whatever show gives back, which callers receive as a nullable CheersDialog.
            return dialog.show()
        }
    }

    /**
     * Both the push hint and the float permission dialog settings must be enabled.
     */
    override fun needShowFloatDialog(): Boolean {
        PushHintPlugin.let { pushHint->
            return pushHint.isPushHintEnabled() && pushHint.isFloatPermissionDialogEnabled()
        }
    }

    override fun getFloatHintDialog(activity: FragmentActivity): CheersDialog? {
        // The float-dialog flag is cleared before the dialog is built and shown.
        PushHintPlugin.let { pushHint->
            pushHint.setShowFloatPermissionDialog(false)
        }
        val dialog = ImageDialogBuilder(activity)
            .addClickableButton(
                ClickableButton(
                    stringRes = StringRes2.floatDialogButton,
                    colorRes = ColorRes2.dialogButtonColor, onClick = {
                    })
            )
            .setCanceledOnTouchOutside(true)
            .setCancelable(true)
            .setAutoDismiss(true)
            .setImageUri("res:///${DrawableRes2.pushHintImage}")
            .setTitle(BoldTextButton(stringRes = StringRes2.floatDialogTitle))
            .setContent(StyledButton(stringRes = StringRes2.floatDialogContent))
        return dialog.show()
    }

    /**
     * Forwards the close to PushHintPlugin.onRecordDismiss.
     */
    override fun recordPushDialogClose() {
        PushHintPlugin.onRecordDismiss()
    }

}
