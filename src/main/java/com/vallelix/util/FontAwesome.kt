/*
 * Renders a Font Awesome glyph as a square bitmap drawable. A name is mapped through a string
 * resource to its glyph text, which is then drawn centred on a canvas of the requested dp size in
 * the Font Awesome typeface.
 */
package com.vallelix.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import nl.vallelix.partspoint.R

class FontAwesome(val context: Context) {

    fun createDrawableFromName(name: String, sizeDp: Float, textSizeInPixels: Float): Drawable {
        val unicode = unicodeFromName(name)
        return createDrawableFromUnicode(unicode, sizeDp, textSizeInPixels)
    }

    fun createDrawableFromUnicode(unicode: String, sizeDp: Float, textSizeInPixels: Float): Drawable {
        val size = UiUtils.convertDpsToPixels(context, sizeDp)

        val paint = Paint()
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = textSizeInPixels
        paint.typeface = TypefaceUtils.getTypefaceAwesome(context)

        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // ascent is negative, so subtracting half of (descent + ascent) lowers the baseline and
        // puts the glyph's vertical middle on the canvas centre; x is the centre because the paint
        // is centre-aligned.
        canvas.drawText(
            unicode,
            (canvas.width / 2).toFloat(),
            (canvas.height / 2 - (paint.descent() + paint.ascent()) / 2).toInt().toFloat(),
            paint
        )

        return BitmapDrawable(context.resources, bitmap)
    }

    // TODO: This seems like a bit of a hack, refactor and make testable
    private fun unicodeFromName(name: String): String {
        val packageName = context.packageName
        // For example, "arrow-left" looks up string resource fa_arrow_left. getIdentifier returns
        // 0 when nothing matches, and that falls back to the solid circle glyph.
        val normalised = "fa_" + name.replace("-", "_")
        val resourcesId =
            context.resources.getIdentifier(normalised, "string", packageName)
        return if (resourcesId > 0) {
            context.getString(resourcesId)
        } else {
            context.getString(R.string.fa_circle_solid)
        }
    }
}
