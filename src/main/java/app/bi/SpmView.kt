/*
 * Defines the seven SPM field names in output order, used by SpmData, and a View extension that
 * forwards to SpmTracker.genViewSPM with the same defaults.
 */
package app.bi

import android.view.View

val keys = arrayOf("_page", "_subpage", "_module", "_module_position", "_id", "_global_position", "_module_inner_position")

fun View.genViewMSPM2(page: String = "0", subPage: String = "0", module: String = "0", modulePosition: Int = -1, id: String = "0", globalPosition: Int = -1, moduleInnerPosition: Int = -1) =
    SpmTracker.genViewSPM(this, page, subPage, module, modulePosition, id, globalPosition, moduleInnerPosition)
