/*
 * Measures a window from a photo by comparing it with a reference object of known size.
 * PhotoMeasurementScreen moves through PhotoStep in order: pick the reference, pick an image, tap
 * four reference corners, tap four window corners, then show the result. TappableImage draws the
 * photo fitted to its box, maps taps back to bitmap pixels and paints the marked corners. The tap
 * handler appends each corner to the list for the current step, and computePhotoSizeMm turns the
 * two corner sets into rounded millimetres once both hold four points.
 */
package hu.teldetro.app.ui.screens.measure

import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import hu.teldetro.app.ui.theme.BrandAccent
import hu.teldetro.app.ui.theme.BrandPrimary
import kotlin.math.hypot
import kotlin.math.min

/**
 * Private, so these steps are usable only within this file.
 */
private enum class PhotoStep { PickReference, PickImage, TapReference, TapWindow, Result }

/**
 * Fotó alapú mérés: referenciatárgy, kép, a referencia 4 sarka, az ablak 4 sarka (bal-felső,
 * jobb-felső, jobb-alsó, bal-alsó), majd az eredmény mm-ben.
 */
@Composable
fun PhotoMeasurementScreen(
    onDone: (Measurement) -> Unit,
    onBack: () -> Unit,
) {
    val ctx = LocalContext.current
    // All state uses remember, not rememberSaveable, so the step, photo and corners last only as
    // long as this composition does.
    var step by remember { mutableStateOf(PhotoStep.PickReference) }
    var reference by remember { mutableStateOf(KNOWN_REFERENCE_OBJECTS.first()) }
    var bitmap by remember { mutableStateOf<Bitmap?>(null) }
    val refCorners = remember { mutableStateListOf<Point2>() }
    val windowCorners = remember { mutableStateListOf<Point2>() }
    var category by remember { mutableStateOf(MeasurementCategory.Ablak) }
    var error by remember { mutableStateOf<String?>(null) }

    // A null uri means the picker closed without a choice, and the screen then stays on PickImage
    // unchanged.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        val bmp = decodeBitmapOrNull(ctx, uri)
        // A photo that cannot be decoded keeps the step at PickImage and shows the error, so
        // another one can be picked.
        if (bmp == null) {
            error = "A kép nem olvasható, válassz másikat."
        } else {
            bitmap = bmp
            error = null
            step = PhotoStep.TapReference
        }
    }
    // restart empties both corner lists and drops the bitmap before going back to PickReference;
    // because that step leaves the image branch, the bitmap!! below is not reached with a null
    // bitmap.
    val restart = {
        refCorners.clear()
        windowCorners.clear()
        bitmap = null
        error = null
        step = PhotoStep.PickReference
    }

    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        TextButton(onClick = onBack) { Text("‹ Vissza") }
        Text("Fotó alapján", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.ExtraBold)
        Text(
            when (step) {
                PhotoStep.PickReference -> "Válaszd ki, milyen tárgy van a képen a falon."
                PhotoStep.PickImage -> "Válassz fotót, amin az ablak és a ${reference.displayHu} is látszik."
                PhotoStep.TapReference -> "Jelöld a ${reference.displayHu} sarkait: bal-felső, jobb-felső, jobb-alsó, bal-alsó (${refCorners.size}/4)."
                PhotoStep.TapWindow -> "Jelöld az ablak sarkait ugyanebben a sorrendben (${windowCorners.size}/4)."
                PhotoStep.Result -> "Mérés kész."
            },
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        when (step) {
            PhotoStep.PickReference -> KNOWN_REFERENCE_OBJECTS.forEach { r ->
                OutlinedButton(onClick = { reference = r; step = PhotoStep.PickImage }, modifier = Modifier.fillMaxWidth()) {
                    Text("${r.displayHu} (${r.widthMm} × ${r.heightMm} mm)")
                }
            }
            PhotoStep.PickImage -> Button(onClick = { picker.launch("image/*") }, modifier = Modifier.fillMaxWidth()) {
                Text("Kép kiválasztása")
            }
            else -> {
                // computePhotoSizeMm reads four corners from each list, so it runs only in Result,
                // where both lists are full; the other tap steps get 0 to 0, which is not
                // displayed.
                val (w, h) = if (step == PhotoStep.Result) computePhotoSizeMm(reference, refCorners, windowCorners) else 0 to 0
                if (step == PhotoStep.Result) {
                    Column(Modifier.fillMaxWidth().background(BrandPrimary).padding(16.dp)) {
                        Text("$w × $h mm", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold)
                        Text("Fotó alapján — pontosság ~50 mm.", color = Color.White.copy(alpha = 0.85f))
                    }
                    CategoryRow(category, { category = it })
                    Button(
                        onClick = { onDone(Measurement(w, h, category, MeasurementMethod.Photo, accuracyMm = 50)) },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = BrandPrimary, contentColor = Color.White),
                    ) { Text("Mérés elfogadása") }
                    OutlinedButton(onClick = restart, modifier = Modifier.fillMaxWidth()) { Text("Újra mérés") }
                }
                // The image stays visible under the result as well, and taps in Result match
                // neither branch and are ignored.
                TappableImage(
                    bitmap = bitmap!!,
                    refCorners = refCorners,
                    windowCorners = windowCorners,
                    onTap = { p ->
                        if (step == PhotoStep.TapReference) {
                            refCorners.add(p)
                            // The fourth reference corner moves on to the window and the fourth
                            // window corner moves on to Result, so extra taps never grow a list
                            // past four.
                            if (refCorners.size == 4) step = PhotoStep.TapWindow
                        } else if (step == PhotoStep.TapWindow) {
                            windowCorners.add(p)
                            if (windowCorners.size == 4) step = PhotoStep.Result
                        }
                    },
                    modifier = Modifier.fillMaxWidth().weight(1f),
                )
            }
        }
    }
}

/** A kép ContentScale.Fit-tel, a jelölt sarkakkal; az érintések a bitmap koordinátáiban jönnek. */
@Composable
private fun TappableImage(
    bitmap: Bitmap,
    refCorners: List<Point2>,
    windowCorners: List<Point2>,
    onTap: (Point2) -> Unit,
    modifier: Modifier,
) {
    var boxSize by remember { mutableStateOf(IntSize.Zero) }
    val bw = bitmap.width.toFloat()
    val bh = bitmap.height.toFloat()
    // The Fit scale is the smaller of the two box-to-bitmap ratios: a 4000×3000 bitmap in a
    // 1000×1000 box gives min(0.25, 0.333) = 0.25. Before the first size arrives the box is zero
    // and the scale falls back to 1.
    val scale = if (boxSize == IntSize.Zero) 1f else min(boxSize.width / bw, boxSize.height / bh)
    // The offsets centre the scaled image: the example draws 1000×750, so offsetX is 0 and offsetY
    // is (1000 − 750) / 2 = 125.
    val offsetX = (boxSize.width - bw * scale) / 2f
    val offsetY = (boxSize.height - bh * scale) / 2f
    // rememberUpdatedState lets the gesture block call the latest onTap without restarting pointer
    // input on every recomposition.
    val currentOnTap by rememberUpdatedState(onTap)
    // Pointer input is keyed on the scale and the offsets, so a new box size restarts tap
    // detection with the new mapping.
    Box(
        modifier
            .onSizeChanged { boxSize = it }
            .pointerInput(scale, offsetX, offsetY) { detectImageTaps(offsetX, scale, offsetY, bw, bh) { currentOnTap(it) } },
    ) {
        Image(bitmap.asImageBitmap(), contentDescription = "Fotó", contentScale = ContentScale.Fit, modifier = Modifier.fillMaxSize())
        Canvas(Modifier.fillMaxSize()) {
            // Corners are mapped back to screen space as offset plus bitmap coordinate times
            // scale, so in the example a corner at (2000, 1500) is drawn at (500, 500).
            refCorners.forEach { drawCircle(BrandAccent, 5.dp.toPx(), Offset(offsetX + it.x * scale, offsetY + it.y * scale)) }
            windowCorners.forEach { drawCircle(BrandPrimary, 5.dp.toPx(), Offset(offsetX + it.x * scale, offsetY + it.y * scale)) }
        }
    }
}

/**
 * Méret mm-ben: a referencia átlagolt szemközti éleiből mm/pixel (a két irány átlaga), ezzel
 * váltjuk át az ablak átlagolt szemközti éleit, 10 mm-re kerekítve, mint az AR mérésnél.
 */
internal fun computePhotoSizeMm(reference: ReferenceObject, refCorners: List<Point2>, windowCorners: List<Point2>): Pair<Int, Int> {
    fun dist(a: Point2, b: Point2) = hypot((a.x - b.x).toDouble(), (a.y - b.y).toDouble())
    // edges returns (width, height) in pixels from corners ordered top-left, top-right,
    // bottom-right, bottom-left: width averages the top and bottom edges, and height averages the
    // left and right edges.
    fun edges(p: List<Point2>) = (dist(p[0], p[1]) + dist(p[3], p[2])) / 2.0 to (dist(p[0], p[3]) + dist(p[1], p[2])) / 2.0
    // Rounds to the nearest multiple of 10 mm with halves going up, so 1402 mm becomes 1400 and
    // 1405 becomes 1410.
    fun toMmRound10(mm: Double): Int = (Math.round(mm / 10.0) * 10).toInt()
    val (refW, refH) = edges(refCorners)
    // Example: a 200 × 100 mm reference spanning 400 × 200 px gives (0.5 + 0.5) / 2 = 0.5 mm per
    // pixel.
    val mmPerPx = (reference.widthMm / refW + reference.heightMm / refH) / 2.0
    val (w, h) = edges(windowCorners)
    // Continuing the example, window edges of 2400 × 2804 px give 1200 mm and 1402 mm, which are
    // returned as 1200 to 1400.
    return toMmRound10(w * mmPerPx) to toMmRound10(h * mmPerPx)
}
