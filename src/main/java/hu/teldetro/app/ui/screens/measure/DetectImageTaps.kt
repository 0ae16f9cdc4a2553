/*
 * Converts screen tap positions into bitmap pixel coordinates by removing the offset and dividing
 * by the scale, and forwards only taps that fall inside the bitmap.
 */
package hu.teldetro.app.ui.screens.measure

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/** Érintésgesztus kezelése: csak a képre esőt küldi át. */
internal suspend fun PointerInputScope.detectImageTaps(
    offsetX: Float,
    scale: Float,
    offsetY: Float,
    bmpW: Float,
    bmpH: Float,
    onTap: (Point2) -> Unit
) {
    detectTapGestures { ofs ->
        val xInImage = (ofs.x - offsetX) / scale
        val yInImage = (ofs.y - offsetY) / scale
        // Bounds are inclusive. For example, with offsetX 10, scale 2 and a tap at x 30, xInImage
        // is 10.
        if (xInImage in 0f..bmpW && yInImage in 0f..bmpH) onTap(Point2(xInImage, yInImage))
    }
}
