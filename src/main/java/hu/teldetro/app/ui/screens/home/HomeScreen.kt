/*
 * Lays out the home screen as a scrolling column. At the top is a rounded brand-coloured hero card
 * with the logo, title, subtitle and a planner button. Below it are full-width buttons for
 * measurement, quotes, stock and profile. The screen holds no state, each button only calls the
 * matching callback, and every button is shown to every caller without any role check.
 */
package hu.teldetro.app.ui.screens.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import hu.teldetro.app.R
import hu.teldetro.app.ui.theme.BrandAccent
import hu.teldetro.app.ui.theme.BrandPrimary

/** Főoldal: hero blokk és a fő műveletek. */
@Composable
fun HomeScreen(
    onOpenPlanner: () -> Unit,
    onOpenQuotes: () -> Unit,
    onOpenStock: () -> Unit,
    onOpenMeasurements: () -> Unit,
    onOpenProfile: () -> Unit,
) {
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // clip comes before background so the fill is cut to the rounded corners, and the padding
        // after background insets the content inside the coloured area.
        Column(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(BrandPrimary).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The logo is decorative here, so it has no content description for screen readers.
            Image(painterResource(R.drawable.enablakom_logo), contentDescription = null, modifier = Modifier.size(56.dp))
            Text(
                stringResource(R.string.home_hero_title),
                color = Color.White,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.ExtraBold,
            )
            Text(stringResource(R.string.home_hero_sub), color = Color.White.copy(alpha = 0.9f))
            // The accent container with black text sets the main call to action apart from the
            // white text on the primary background.
            Button(
                onClick = onOpenPlanner,
                colors = ButtonDefaults.buttonColors(containerColor = BrandAccent, contentColor = Color.Black),
            ) { Text(stringResource(R.string.home_cta_planner), fontWeight = FontWeight.SemiBold) }
        }
        // The measurement button borrows the title string of the measurement sheet as its label.
        OutlinedButton(onClick = onOpenMeasurements, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.measure_sheet_title))
        }
        OutlinedButton(onClick = onOpenQuotes, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.home_cta_quotes))
        }
        // Stock is reachable from this button even for users of the tab set that has no stock tab.
        OutlinedButton(onClick = onOpenStock, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.nav_stock))
        }
        OutlinedButton(onClick = onOpenProfile, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.nav_profile))
        }
    }
}
