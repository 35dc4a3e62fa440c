/*
 * Passed to button click callbacks: the clicked view and its dialog.
 */
package dialog

import android.view.View
import com.netease.cloudmusic.bottom.CommonDialogFragment

class ClickEvent(val v: View, val dialog: CommonDialogFragment)
