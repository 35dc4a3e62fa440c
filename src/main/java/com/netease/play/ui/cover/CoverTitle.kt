/*
 * Declares an empty class that DynamicCover uses for its title fields.
 */
package com.netease.play.ui.cover

class CoverTitle
