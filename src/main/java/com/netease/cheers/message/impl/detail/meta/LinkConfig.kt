/*
 * Styling for a link: the colour defaults to the link colour from application resources, with no
 * underline and no bold.
 */
package com.netease.cheers.message.impl.detail.meta

import res.ColorRes2
import app.AppContext

class LinkConfig(
    var linkColor: Int = AppContext.getApplication().applicationContext.resources.getColor(
        ColorRes2.link
    ),
    var underline: Boolean = false,
    var bold: Boolean = false,
)
