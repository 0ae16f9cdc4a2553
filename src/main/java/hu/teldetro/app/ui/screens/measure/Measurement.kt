/*
 * Holds the result type that every measurement path passes on, the method and category enums it
 * uses, a bitmap-space point for photo taps, and the category chip row shared by the manual and
 * photo screens. CategoryRow walks every enum entry, so a new category gets a chip without further
 * changes.
 */
package hu.teldetro.app.ui.screens.measure

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Egy mérés eredménye mm-ben, a tervezőnek átadva. */
data class Measurement(
    val widthMm: Int,
    val heightMm: Int,
    val category: MeasurementCategory,
    val method: MeasurementMethod,
    val accuracyMm: Int,
)

/**
 * Records which screen produced a measurement: the manual screen uses Manual and the photo screen
 * uses Photo.
 */
enum class MeasurementMethod { Ar, Photo, Manual }

/** A slug megy a tervező URL-jébe (category=...). */
enum class MeasurementCategory(val slug: String, val displayHu: String) {
    Ablak("ablak", "Ablak"),
    Ajto("ajto", "Ajtó"),
}

/** Képpont a bitmap koordinátáiban. */
data class Point2(val x: Float, val y: Float)

/** Kategóriaválasztó: kategóriánként egy chip. */
@Composable
fun CategoryRow(category: MeasurementCategory, onCategory: (MeasurementCategory) -> Unit, modifier: Modifier = Modifier) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        MeasurementCategory.entries.forEach { c ->
            FilterChip(selected = c == category, onClick = { onCategory(c) }, label = { Text(c.displayHu) })
        }
    }
}
