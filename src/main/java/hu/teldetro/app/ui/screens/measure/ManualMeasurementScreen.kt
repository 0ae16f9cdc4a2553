/*
 * Collects a window or door size typed in millimetres and hands it on as a manual measurement.
 * Width, height, category and the error text are all saveable, so they survive recreation, and
 * editing either field clears the error. The accept button parses both fields and then either
 * shows an error or calls onDone with a Measurement marked Manual with 1 mm accuracy.
 */
package hu.teldetro.app.ui.screens.measure

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/** Kézi bevitel: szélesség és magasság mm-ben, plusz kategória. */
@Composable
fun ManualMeasurementScreen(
    onDone: (Measurement) -> Unit,
    onBack: () -> Unit,
) {
    var width by rememberSaveable { mutableStateOf("") }
    var height by rememberSaveable { mutableStateOf("") }
    var category by rememberSaveable { mutableStateOf(MeasurementCategory.Ablak) }
    var error by rememberSaveable { mutableStateOf<String?>(null) }

    Column(Modifier.fillMaxSize().padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        TextButton(onClick = onBack) { Text("‹ Vissza") }
        Text("Kézi bevitel", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.ExtraBold)
        // The number keyboard only suggests digits, and any text typed is still taken into the
        // field, so the real check happens on accept.
        OutlinedTextField(
            value = width,
            onValueChange = { width = it; error = null },
            label = { Text("Szélesség (mm)") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = height,
            onValueChange = { height = it; error = null },
            label = { Text("Magasság (mm)") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            modifier = Modifier.fillMaxWidth(),
        )
        CategoryRow(category, { category = it })
        // The error stays on screen until one of the fields is edited.
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Button(
            onClick = {
                // Only whole, positive millimetres are handed on.
                val w = width.trim().toIntOrNull()
                val h = height.trim().toIntOrNull()
                if (w == null || h == null || w <= 0 || h <= 0) {
                    // For example, " 1200 " becomes 1200 after trimming, while "1200.5", "12 00",
                    // empty text, "0" and "-5" all end up here.
                    error = "Adj meg pozitív egész számot mm-ben mindkét mezőbe."
                } else {
                    // accuracyMm 1 records the typed value as exact to the millimetre, compared
                    // with 50 on the photo path.
                    onDone(Measurement(w, h, category, MeasurementMethod.Manual, accuracyMm = 1))
                }
            },
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Mérés elfogadása") }
    }
}
