package app.dimen

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

/*
 * Reads its fields from the base ShapeBuilder and forwards new solid and stroke
 * settings to the over layer; corners go to both layers.
 * Uses LayerDrawable to draw both shape drawables over top of each other.
 */
internal class LayeredShape(private var base: ShapeBuilder, private var over: ShapeBuilder)
    : ShapeBuilder() {

    private var solid: SolidColor? = null
    private var stroke: StrokeDrawableBuilder? = null
    private var corner: CornerRadii? = null

    /**
     * Getters report the base layer, so combining with this shape reads the base settings, such as
     * its corners.
     */
    override fun getSolid(): SolidColor? {
        return base.getSolid()
    }

    override fun getStroke(): StrokeDrawableBuilder? {
        return base.getStroke()
    }

    override fun getCorner(): CornerRadii? {
        return base.getCorner()
    }

    override fun build(): Drawable? {
        // LayerDrawable draws in array order, so base is below and over is on top.
        val a = base.build()
        val b = over.build()
        return LayerDrawable(arrayOf(a, b))
    }

    /**
     * New fills and strokes land only on the top layer.
     */
    override fun setSolid(input: SolidColor?) {
        solid = input
        over.setSolid(input)
    }

    override fun setStroke(input: StrokeDrawableBuilder?) {
        stroke = input
        over.setStroke(input)
    }

    override fun setCorner(input: CornerRadii?) {
        corner = input
        //Forward the rounded corner styles to both layers
        base.setCorner(input)
        over.setCorner(input)
    }
}
