/*
 * View holder typed to pair an AppSettingUiMeta row with SettingLineBinding, exposing the binding
 * publicly for direct view access.
 */
package com.netease.cheers.profile.setting

import app.databinding.SettingLineBinding
import com.netease.cheers.profile.profileindex.meta.AppSettingUiMeta
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder

class AppSettingLineViewHolder(val binding: SettingLineBinding) :
    TypeBindingViewHolder<AppSettingUiMeta, SettingLineBinding>(binding)
