/*
 * Declares the message features callers use through one interface: a lifecycle-bound unread count,
 * topic list replay, the chat-up entry, privilege checks, the session, fold and detail fragments,
 * and the push and float hint dialogs.
 */
package com.netease.cheers.message

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.netease.cheers.user.i.meta.Profile
import com.netease.cloudmusic.bottom.CommonDialogFragment
import ui.binding.ViewGroupHost
import java.io.IOException

/**
 * 消息标记接口
 */
interface MessageMarker {

    fun getUnread(host: LifecycleOwner): LiveData<Int>

    /**
     * Implementations may throw IOException, which callers must handle.
     */
    @Throws(IOException::class)
    fun replayTopicList(imTopics: MutableList<String>): MutableList<String>

    fun chatUp(activity: FragmentActivity, rootView: ConstraintLayout, user: Profile?, locator: ViewGroupHost<*>?)

    fun isPrivilegeAccount(userId: String): Boolean

    fun sessionListFragment(): Fragment

    fun getFoldFragment(): Fragment

    fun messageDetailFragment(accid: String, userBase: Profile?): Fragment

    fun needShowPushDialog(activity: FragmentActivity): Boolean

    /**
     * The result is nullable, so callers must check it before showing the dialog.
     */
    fun getPushHintDialog(activity: FragmentActivity): CommonDialogFragment?

    fun needShowFloatDialog(): Boolean

    fun getFloatHintDialog(activity: FragmentActivity): CommonDialogFragment?

    fun recordPushDialogClose()
}
