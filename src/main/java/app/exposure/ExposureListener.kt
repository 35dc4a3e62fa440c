/*
 * Callbacks for a page or element entering or leaving exposure; page exposure also gets the
 * shared, mutable step holder.
 */
package app.exposure

import org.json.JSONException
import vtree.VTreeNode

/** 监听页面曝光动作 */
interface ExposureListener {
    @Throws(JSONException::class)
    fun onPageExposure(vTreeNode: VTreeNode, pgStepTemp: ExposureManager.PageStep)
    fun onPageDisExposure(vTreeNode: VTreeNode)
    fun onElementExposure(vTreeNode: VTreeNode)
    fun onElementDisExposure(vTreeNode: VTreeNode)
}
