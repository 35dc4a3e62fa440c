/*
 * Open base item, passing null up, that only subclasses can construct.
 */
package com.netease.appcommon.widget

import app.pelvidex.base.BaseItem

open class ViewHolderBase protected constructor() : BaseItem(null)
