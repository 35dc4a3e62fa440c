/*
 * A bottom sheet config that uses the sheet drawable as its background when given a non-null
 * context.
 */
package dialog

import android.content.Context
import bottomsheet.BottomSheetConfig
import res.DrawableIds

class IconDialogBuilder(context: Context?) : BottomSheetConfig() {

    init {
        context?.let {
            background = it.getDrawable(DrawableIds.sheetBackground)
        }
    }
}
