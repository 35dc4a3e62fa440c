/*
 * Observable state bound to the browser layout. The title reads "position/total", so
 * updatePageText(3) after setTotalPages(10) gives "3/10", and before setTotalPages it gives "3/0".
 */
package imagebrowser

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

internal class PageState {
	val downloadEnabled = ObservableBoolean(false)
	val selected = ObservableBoolean(false)
	val canConfirm = ObservableBoolean(false)
	val title = ObservableField<String>()

	private var totalPages = 0
	fun updatePageText(position: Int) {
		title.set("$position/$totalPages")
	}

	fun setTotalPages(totalPages: Int) {
		this.totalPages = totalPages
	}
}
