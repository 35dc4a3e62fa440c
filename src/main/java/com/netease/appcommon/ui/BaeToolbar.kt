/*
 * A toolbar subclass whose overrides all pass straight to the parent, only narrowing the
 * layout-param return types to Toolbar.LayoutParams. It adds no behaviour of its own.
 */
package com.netease.appcommon.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.netease.cloudmusic.ui.NeteaseMusicToolbar

class BaeToolbar : NeteaseMusicToolbar {

    /**
     * Only the context-and-attributes constructor is declared, so the view must be created with an
     * AttributeSet, as XML inflation does.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun generateDefaultLayoutParams(): Toolbar.LayoutParams {
        return super.generateDefaultLayoutParams()
    }

    override fun generateLayoutParams(attrs: AttributeSet?): Toolbar.LayoutParams {
        return super.generateLayoutParams(attrs)
    }

    override fun setTitle(resId: Int) {
        super.setTitle(resId)
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
    }

    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): Toolbar.LayoutParams {
        return super.generateLayoutParams(p)
    }
}
