/*
 * Builds the profile menu rows. Each call returns a new mutable list, so callers can change it
 * freely; the list holds one Item row of type Setting.
 */
package profileindex

import app.ext.getStringSafe
import app.res.StringRes
import com.netease.cheers.profile.profileindex.meta.MineProfileItem
import com.netease.cheers.profile.profileindex.meta.MineProfileItemType
import com.netease.cheers.profile.profileindex.meta.MineProfileUiMeta
import com.netease.cheers.profile.profileindex.meta.MineProfileViewType

class MineProfileMenu {

    fun buildItems(): MutableList<MineProfileUiMeta> {
        val list = mutableListOf<MineProfileUiMeta>()

        // The row's title is read through getStringSafe from StringRes.setting, and its third
        // argument is left null.
        list.add(
            MineProfileUiMeta(
                viewType = MineProfileViewType.Item,
                item = MineProfileItem(
                    MineProfileItemType.Setting,
                    getStringSafe(StringRes.setting),
                    null
                )
            )
        )

        return list
    }
}
