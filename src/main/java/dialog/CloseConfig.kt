package dialog

import android.view.View
import androidx.annotation.DrawableRes
import com.netease.cloudmusic.bottom.CommonDialogFragment

/**
 *是否展示关闭按钮
 */
class CloseConfig(var close: Boolean,
                  @DrawableRes var closeRes: Int? = null,
                  var click: ((View, CommonDialogFragment) -> Unit)? = null
)
