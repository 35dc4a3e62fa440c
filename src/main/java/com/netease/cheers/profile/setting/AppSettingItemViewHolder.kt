/*
 * View holder typed to pair an AppSettingUiMeta row with SettingItemBinding, exposing the binding
 * publicly for direct view access.
 */
package com.netease.cheers.profile.setting

import app.databinding.SettingItemBinding
import com.netease.cheers.profile.profileindex.meta.AppSettingUiMeta
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder

class AppSettingItemViewHolder(val binding: SettingItemBinding) :
    TypeBindingViewHolder<AppSettingUiMeta, SettingItemBinding>(binding)
