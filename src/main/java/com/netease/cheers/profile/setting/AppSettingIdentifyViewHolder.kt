/*
 * View holder typed to pair an AppSettingUiMeta row with SettingIdentifyBinding, exposing the
 * binding publicly for direct view access.
 */
package com.netease.cheers.profile.setting

import app.databinding.SettingIdentifyBinding
import com.netease.cheers.profile.profileindex.meta.AppSettingUiMeta
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder

class AppSettingIdentifyViewHolder(val binding: SettingIdentifyBinding) :
    TypeBindingViewHolder<AppSettingUiMeta, SettingIdentifyBinding>(binding)
