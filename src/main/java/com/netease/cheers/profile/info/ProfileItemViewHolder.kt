/*
 * Holds a ProfileIndexBinding and adds nothing to the render behaviour it inherits from
 * TypeBindingViewHolder.
 */
package com.netease.cheers.profile.info

import com.netease.cheers.profile.profileindex.meta.MineProfileUiMeta
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import app.databinding.ProfileIndexBinding

class ProfileItemViewHolder constructor(
    val binding: ProfileIndexBinding
) : TypeBindingViewHolder<MineProfileUiMeta, ProfileIndexBinding>(binding) {
}
