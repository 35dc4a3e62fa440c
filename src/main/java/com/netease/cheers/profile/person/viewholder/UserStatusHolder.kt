/*
 * Status row holder for the profile list that fixes the CheersStatusViewHolder arguments 3 and
 * true.
 */
package com.netease.cheers.profile.person.viewholder

import android.content.Context
import android.view.View
import com.netease.appcommon.ui.list.CheersStatusViewHolder

open class UserStatusHolder(
    context: Context,
    retry: View.OnClickListener?
) : CheersStatusViewHolder(context, retry, 3, true)
