package app.text2

import appres.DrawableIds

class EmptyImages {
    companion object {
        @JvmStatic
        val EMPTY_IMAGE = "res:///" + DrawableIds.emptyImage

        @JvmStatic
        val EMPTY_IMAGE_DARK = "res:///" + DrawableIds.emptyImageDark

        /**
         * Returns the light URI when light is true, otherwise the dark one.
         */
        @JvmStatic
        fun getEmptyImage(light: Boolean): String {
            return if (light) {
                EMPTY_IMAGE
            } else {
                EMPTY_IMAGE_DARK
            }
        }
    }
}
