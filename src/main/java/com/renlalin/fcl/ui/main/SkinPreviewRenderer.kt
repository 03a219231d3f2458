/*
 * Renders skin previews: a 64x64 face image, and a 64x128 full figure seen from the front or the
 * back, cut from a skin texture whose regions are given in 64-wide texel units. Both public
 * renderers derive a scale from the skin width. They pass texel regions and destination cells to
 * drawPart, which maps texels to scaled source pixels and cells to canvas pixels. Within a figure,
 * each part's base layer is drawn before its overlay so the overlay covers it.
 */
package com.renlalin.fcl.ui.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

object SkinPreviewRenderer {

    /**
     * Draws the 8x8 face and then its overlay at cell size 8, so 8 texels fill the 64-pixel
     * result; a 128-wide skin gives scale 2, so the face is read from source pixels 16 to 32.
     */
    fun renderHead(skin: Bitmap): Bitmap {
        val size = 64
        val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val scale = skin.width / 64f
        drawPart(canvas, skin, 8, 8, 8, 8, 0, 0, 8, scale)
        drawPart(canvas, skin, 40, 8, 8, 8, 0, 0, 8, scale)
        return result
    }

    /**
     * The output is 16x32 cells of 4 pixels each: the head fills rows 0-7, the arms and torso rows
     * 8-19 and the legs rows 20-31, with the arms in cell columns 0-3 and 12-15 on either side of
     * the 8-cell torso.
     */
    fun renderBody(skin: Bitmap, front: Boolean): Bitmap {
        val width = 64
        val height = 128
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val scale = skin.width / 64f
        // Square skins (64x64 and their high-resolution forms) have their own left limb textures
        // and overlay layers
        val isWide64 = skin.width >= 64 && skin.height >= skin.width
        val cellSize = 4

        if (front) {
            renderBodyPart(canvas, skin, cellSize, scale, 44, 20, 0, 8)
            // Without the square layout, the second arm reuses the first arm's region as it is,
            // not mirrored.
            renderBodyPart(canvas, skin, cellSize, scale, if (isWide64) 36 else 44, if (isWide64) 52 else 20, 12, 8)
            if (isWide64) {
                renderBodyPart(canvas, skin, cellSize, scale, 44, 36, 0, 8)
                renderBodyPart(canvas, skin, cellSize, scale, 52, 52, 12, 8)
            }

            renderBodyPartWide(canvas, skin, cellSize, scale, 20, 20, 4, 8)
            if (isWide64) {
                renderBodyPartWide(canvas, skin, cellSize, scale, 20, 36, 4, 8)
            }

            renderBodyPart(canvas, skin, cellSize, scale, 4, 20, 4, 20)
            renderBodyPart(canvas, skin, cellSize, scale, if (isWide64) 20 else 4, if (isWide64) 52 else 20, 8, 20)
            if (isWide64) {
                renderBodyPart(canvas, skin, cellSize, scale, 4, 36, 4, 20)
                renderBodyPart(canvas, skin, cellSize, scale, 4, 52, 8, 20)
            }

            renderBodyPartHead(canvas, skin, cellSize, scale, 8, 8)
            renderBodyPartHead(canvas, skin, cellSize, scale, 40, 8)
        } else {
            // Seen from behind, the right limbs stand on the viewer's right.
            renderBodyPart(canvas, skin, cellSize, scale, 52, 20, 12, 8)
            renderBodyPart(canvas, skin, cellSize, scale, if (isWide64) 44 else 52, if (isWide64) 52 else 20, 0, 8)
            if (isWide64) {
                renderBodyPart(canvas, skin, cellSize, scale, 52, 36, 12, 8)
                renderBodyPart(canvas, skin, cellSize, scale, 60, 52, 0, 8)
            }

            renderBodyPartWide(canvas, skin, cellSize, scale, 32, 20, 4, 8)
            if (isWide64) {
                renderBodyPartWide(canvas, skin, cellSize, scale, 32, 36, 4, 8)
            }

            renderBodyPart(canvas, skin, cellSize, scale, 12, 20, 8, 20)
            renderBodyPart(canvas, skin, cellSize, scale, if (isWide64) 28 else 12, if (isWide64) 52 else 20, 4, 20)
            if (isWide64) {
                renderBodyPart(canvas, skin, cellSize, scale, 12, 36, 8, 20)
                renderBodyPart(canvas, skin, cellSize, scale, 12, 52, 4, 20)
            }

            renderBodyPartHead(canvas, skin, cellSize, scale, 24, 8)
            renderBodyPartHead(canvas, skin, cellSize, scale, 56, 8)
        }

        return result
    }

    private fun renderBodyPart(canvas: Canvas, skin: Bitmap, cellSize: Int, scale: Float, sx: Int, sy: Int, dx: Int, dy: Int) {
        // Arms and legs are 4 texels wide and 12 tall, so each fills 16x48 pixels.
        drawPart(canvas, skin, sx, sy, 4, 12, dx, dy, cellSize, scale)
    }

    private fun renderBodyPartWide(canvas: Canvas, skin: Bitmap, cellSize: Int, scale: Float, sx: Int, sy: Int, dx: Int, dy: Int) {
        // The torso is 8 texels wide, spanning cell columns 4-11 between the arms.
        drawPart(canvas, skin, sx, sy, 8, 12, dx, dy, cellSize, scale)
    }

    private fun renderBodyPartHead(canvas: Canvas, skin: Bitmap, cellSize: Int, scale: Float, sx: Int, sy: Int) {
        // The head always lands at cell (4, 0), centred above the torso, and fills 32x32 pixels.
        drawPart(canvas, skin, sx, sy, 8, 8, 4, 0, cellSize, scale)
    }

    // Copies a region given in 64-wide skin texels to cell coordinates on the canvas, without smoothing
    private fun drawPart(
        canvas: Canvas,
        skin: Bitmap,
        sx: Int, sy: Int, sw: Int, sh: Int,
        dx: Int, dy: Int,
        cellSize: Int,
        scale: Float
    ) {
        // With a scale that is not a whole number, the source edges are truncated rather than
        // rounded.
        val srcRect = Rect(
            (sx * scale).toInt(),
            (sy * scale).toInt(),
            ((sx + sw) * scale).toInt(),
            ((sy + sh) * scale).toInt()
        )
        val dstRect = Rect(
            dx * cellSize,
            dy * cellSize,
            (dx + sw) * cellSize,
            (dy + sh) * cellSize
        )
        // Filtering and anti-aliasing are off so that each texel scales up to a hard-edged block
        // instead of a blurred one.
        val paint = Paint().apply {
            isAntiAlias = false
            isFilterBitmap = false
            isDither = false
        }
        canvas.drawBitmap(skin, srcRect, dstRect, paint)
    }
}
