/*
 * Binds a PersonUserBase item to a data-bound profile layout, setting the whole item as the
 * layout's user variable and hiding the root when userBase is null. Any other IPersonItem returns
 * right after the base render and leaves the view as it was.
 */
package com.netease.cheers.profile.person.viewholder

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.adapter2.ItemClickListener
import app.databinding.PersonProfileBinding
import com.netease.cheers.profile.person.meta.IPersonItem
import com.netease.cheers.profile.person.meta.PersonUserBase
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import profile.person.PersonProfileViewModel

class PersonInfoItemViewHolder(val binding: PersonProfileBinding) : TypeBindingViewHolder<IPersonItem, PersonProfileBinding>(binding) {

    private val vm by lazy {
        ViewModelProvider(binding.root.context as FragmentActivity).get(PersonProfileViewModel::class.java)
    }

    override fun render(item: IPersonItem?, position: Int, clickListener: ItemClickListener<IPersonItem>?) {
        super.render(item, position, clickListener)
        if (item !is PersonUserBase) {
            return
        }
        binding.root.visibility = if (item.userBase != null) View.VISIBLE else View.GONE
        binding.user = item
        // Applies the new variable at once instead of on the next frame, so the row matches the
        // item in this same pass.
        binding.executePendingBindings()
    }

}
