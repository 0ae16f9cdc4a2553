/*
 * Shows the measurement method choice as a full screen with a back button above it. arSupported
 * and the pick callback go straight to the sheet content, so the chosen MeasurementMethod reaches
 * onStart unchanged.
 */
package hu.teldetro.app.ui.screens.measure

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import hu.teldetro.app.ui.screens.main.MeasureSheetContent

/** Mérési mód választása teljes képernyőn: ugyanaz a három sor, mint a MainScreen lapján. */
@Composable
fun MeasurementStartScreen(
    arSupported: Boolean,
    onStart: (MeasurementMethod) -> Unit,
    onBack: () -> Unit,
) {
    Column(Modifier.fillMaxSize().padding(top = 8.dp)) {
        TextButton(onClick = onBack, modifier = Modifier.padding(horizontal = 8.dp)) { Text("‹ Vissza") }
        MeasureSheetContent(arSupported = arSupported, onPick = onStart)
    }
}
